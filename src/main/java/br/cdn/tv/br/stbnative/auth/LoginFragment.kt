/*
 * A bodiless Fragment that MainActivity shows when no update is offered.
 */
package br.cdn.tv.br.stbnative.auth

import androidx.fragment.app.Fragment

class LoginFragment : Fragment()
