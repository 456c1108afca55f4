package com.baidu.mapapi.utils;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

/** Track history keeps only points at least 50 m apart, measured with this. */
public class DistanceUtilTest {

    @Test
    public void greatCircleDistanceInMetres() {
        // one thousandth of a degree of latitude is about 111 m anywhere
        assertEquals(111.2, DistanceUtil.getDistance(new LatLng(39.9, 116.4), new LatLng(39.901, 116.4)), 0.1);
        // along a parallel it shrinks with the cosine of the latitude
        assertEquals(85.3, DistanceUtil.getDistance(new LatLng(39.9, 116.4), new LatLng(39.9, 116.401)), 0.1);
        // Beijing to Shanghai, about 1067 km
        assertEquals(1067, DistanceUtil.getDistance(new LatLng(39.9042, 116.4074), new LatLng(31.2304, 121.4737)) / 1000, 5);
    }
}
