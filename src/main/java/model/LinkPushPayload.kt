package model

/**
 * A push that opens a link.
 */
data class LinkPushPayload(val link: String)
