package com.draralio.sdk.player.entity;

/**
 * Stand-in for the short-video SDK's player event data.
 */
public class PlayData {
}
