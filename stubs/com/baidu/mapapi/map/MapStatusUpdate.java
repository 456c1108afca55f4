// Stand-in for the map SDK's camera change: turns the current MapStatus into the next one.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    abstract MapStatus apply(MapStatus current);
}
