/*
 * Orders a list of place maps by how close their LATITUDE and LONGITUDE are to a given point.
 * SortByDistance computes one squared distance per entry, then BubbleSort swaps distances and maps
 * in step, so both stay index-aligned and the input list itself is reordered and returned.
 */
package com.sybemex.snailCommune.util;

import java.util.ArrayList;
import java.util.Map;

// 距离排序工具类
public class SortByDistance {

    /**
     * Each map must hold LATITUDE and LONGITUDE as numeric strings, and pointA is latitude then
     * longitude; an empty list comes back unchanged.
     */
    public ArrayList<Map<String, Object>> SortByDistance(
            ArrayList<Map<String, Object>> initial, double[] pointA) {

        double[] pointB = null;
        int size = initial.size();
        double[] Distance = new double[size];
        for (int i = 0; i < size; i++) {
            pointB = new double[]{
                    Double.parseDouble((String) initial.get(i).get("LATITUDE")),
                    Double.parseDouble((String) initial.get(i).get("LONGITUDE"))};
            Distance[i] = Distance(pointA, pointB);
        }

        return BubbleSort(Distance, initial);
    }

    private ArrayList<Map<String, Object>> BubbleSort(double[] Distance,
                                                      ArrayList<Map<String, Object>> initial) {
        double temp = 0;
        boolean isSort = false; // 是否进行排序

        // Each pass bubbles the largest remaining distance to position i, and a pass with no swap
        // stops the sort early; equal distances are never swapped, so ties keep their input order.
        for (int i = Distance.length - 1; i > 0; i--) {
            isSort = false;
            for (int j = 0; j < i; j++) {
                if (Distance[j] > Distance[j + 1]) {
                    temp = Distance[j + 1];
                    Distance[j + 1] = Distance[j];
                    Distance[j] = temp;
                    isSort = true;

                    Map<String, Object> tempmap = initial.get(j + 1);
                    initial.set(j + 1, initial.get(j));
                    initial.set(j, tempmap);
                }
            }
            if (!isSort) {
                break;
            }
        }
        return initial;
    }

    // 两点距离的平方，仅用于比较
    private double Distance(double[] pointA, double[] pointB) {
        // Plain squared coordinate difference, not a geographic distance; (0, 0) and (3, 4) give 9
        // + 16 = 25.
        return Math.pow((pointA[0] - pointB[0]), 2)
                + Math.pow((pointA[1] - pointB[1]), 2);
    }

}
