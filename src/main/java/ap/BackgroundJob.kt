package ap

typealias BackgroundJob = kotlinx.coroutines.Job
