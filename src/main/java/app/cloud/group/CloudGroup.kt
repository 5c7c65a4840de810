/*
 * Pairs a watch group with a job value that defaults to "C".
 */
package app.cloud.group

import app.watch.WatchGroup

data class CloudGroup(val grp: WatchGroup, var job: String="C")  {

    override fun toString(): String {
        return("CloudGroup(grp=$grp, job=$job)")
    }
}
