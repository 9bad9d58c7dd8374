package com.velmemex.fishbone.userauthority;

/**
 * EventBus event: the current user's rights changed; screens that depend on them re-check.
 */
public class UserAuthorithChangeEvent {
}
