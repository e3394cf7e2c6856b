/*
 * Event carrying the requested on or off state for the effects.
 */
package com.velbevia.equalizer.event

class OnOffEvent(var isOn: Boolean)
