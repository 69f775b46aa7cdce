package com.linecorp.linetv.recommend

/**
 * Job ids for JobScheduler, kept apart by group: the group number is the leading part, the job's
 * own number the rest (group 1, job 1614 gives 101614).
 */
object JobIdGenerator {
    fun getJobId(group: Int, id: Int): Int = group * 100000 + id
}
