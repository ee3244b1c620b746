package com.sylarix.yuwan.model.event;

/**
 * Event that makes the city screen redraw its city tiles from the cached home data.
 */
public class CitySearchEvent {
}
