package com.bumptech.glide.integration.webp.decoder

/**
 * The app's own class under a shrinker's name, which the messaging service hands to
 * MessageProcessor.
 */
class k
