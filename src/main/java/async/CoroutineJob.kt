package async

typealias CoroutineJob = kotlinx.coroutines.Job
