// Part of the backend stand-in (see BackendStub.kt): the answers that are more than reading the
// state.
package backend

import backend.BackendStub.Route

/**
 * Answers that the screens' shared parts need.
 */
internal val coreRoutes: List<Route> = listOf()
