/*
 * Holds one roadmap entry as a title plus its description text.
 */
package com.velsalin.ui

private data class RoadmapItem(val title: String, val description: String)
