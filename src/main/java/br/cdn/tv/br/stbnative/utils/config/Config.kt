/*
 * Loads application.properties from assets once, at construction, and looks keys up by an enum's
 * value.
 */
package br.cdn.tv.br.stbnative.utils.config

import android.content.Context
import java.util.Properties

class Config(context: Context) {
    private val properties = Properties().apply {
        context.assets.open("application.properties").use { load(it) }
    }

    fun get(property: PropertiesEnum): String = properties.getProperty(property.value)
}
