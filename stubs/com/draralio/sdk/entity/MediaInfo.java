package com.draralio.sdk.entity;

/**
 * Stand-in for the short-video SDK's video entity.
 */
public class MediaInfo {
}
