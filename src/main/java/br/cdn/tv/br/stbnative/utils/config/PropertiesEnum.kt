/*
 * Pairs each application setting with the dotted property key held in its value field.
 */
package br.cdn.tv.br.stbnative.utils.config

// add new properties with the following format:
//    <PROPERTY_NAME>("application.<property_name>")
enum class PropertiesEnum(val value: String) {
    BASE_URL("application.base_url"),
    SHOULD_UPDATE_XML("application.update_xml"),
    SHOULD_AUTO_START("application.autostart"),
    /**
     * This key nests one level deeper than the others, under application.mock.
     */
    MOCK_BASE_URL("application.mock.base_url"),
    APPLICATION_NAME("application.name"),
    NO_LOGOUT("application.no_logout")
}
