package remote

import remote.RemoteRepository

/**
 * The articles' part of the backend client.
 */
class ArticlesRemoteRepository(private val remoteRepository: RemoteRepository)
