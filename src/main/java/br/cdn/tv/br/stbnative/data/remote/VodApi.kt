/*
 * Interface with no declared calls.
 */
package br.cdn.tv.br.stbnative.data.remote

interface VodApi
