/*
 * Schedules and cancels one ProfigJobService run through the platform JobScheduler; both methods
 * use one fixed job id, so a new schedule replaces any pending one.
 */
package io.presage

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import io.presage.common.profig.schedule.ProfigJobService

class GaletteLyonnaise(private val context: Context) : Gouda36mois {

    private val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    override fun scheduleWithDelay(delay: Long) {
        // A 10000 ms delay gives a 10000 ms minimum latency and a 12000 ms deadline; any network
        // is enough, and neither charging nor idle is needed.
        val jobInfo = JobInfo.Builder(PROFIG_JOB_ID, ComponentName(context, ProfigJobService::class.java))
                .setMinimumLatency(delay)
                // the job may run up to 20% later than the requested delay
                .setOverrideDeadline((delay * DEADLINE_DELTA_FROM_LATENCY).toLong())
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .build()

        jobScheduler.schedule(jobInfo)
    }

    override fun cancelJob() {
        // Cancels only by the shared id, so it removes whatever scheduleWithDelay last queued.
        jobScheduler.cancel(PROFIG_JOB_ID)
    }

    companion object CamembertauCalvados {
        private const val PROFIG_JOB_ID = 475439765
        private const val DEADLINE_DELTA_FROM_LATENCY = 1.2
    }
}
