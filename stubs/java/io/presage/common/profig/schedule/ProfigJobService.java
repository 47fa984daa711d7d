/*
 * Stand-in for the profiling SDK's job service: the job that GaletteLyonnaise schedules ends at
 * once, as there is no SDK here to run it.
 */
package io.presage.common.profig.schedule;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class ProfigJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
