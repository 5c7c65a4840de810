/*
 * Ties a started AnimationSet to its control's name, view and the separate animations added to it.
 */
package com.cyvera.corelib.form

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet

data class AnimationSetInfo(var aniSet: AnimationSet,
                            var ctlName: String,
                            var ctlView: View,
                            var aniList: ArrayList<Animation>)
