/*
 * A request to open a link, carried as a plain string.
 */
package events

data class OpenLinkEvent(val link: String)
