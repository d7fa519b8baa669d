/*
 * Simple XML mapping of the update descriptor; strict = false lets unknown elements be ignored.
 */
package br.cdn.tv.br.stbnative.update

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "update", strict = false)
class Update {
    @field:Element(name = "version")
    var version: Int = 0

    @field:Element(name = "url")
    var url: String = ""
}
