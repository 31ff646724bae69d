/*
 * Holds one interactive name with a numeric style value.
 */
package com.evvilor.vlpwatchliveapp.ui.mine.view

data class VLCUserMemberInfoMemberLevelInLevelModel(
    var interactiveName: String?,
    var style: Int
)
