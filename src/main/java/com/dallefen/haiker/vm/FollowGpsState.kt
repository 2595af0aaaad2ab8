package com.dallefen.haiker.vm

/**
 * Whether the location is tracked, and while it is, whether the camera follows it.
 */
sealed class FollowGpsState

data class FollowGpsOn(val isFollowing: Boolean) : FollowGpsState()

object FollowGpsOff : FollowGpsState()
