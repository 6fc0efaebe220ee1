package cache

/**
 * The settings screen's handle on the app's caches.
 */
class CacheSource
