/*
 * Stand-in for the gdt ad-attribution partner, which a build ships with its ad SDK: it keeps the
 * calls it was given (see StandInHostPartners).
 */
package com.evdelix.plugin_core.common.analysis;

public class GdtHostPartners extends StandInHostPartners {
}
