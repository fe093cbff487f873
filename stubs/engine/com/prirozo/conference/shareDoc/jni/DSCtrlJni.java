package com.prirozo.conference.shareDoc.jni;

import com.prirozo.conference.confctrl.jni.EngineCalls;

/**
 * Stand-in for the vendor's native document engine (not the product): it records each call in
 * EngineCalls and hands out document and annotation ids, each counting up from 1.
 */
public class DSCtrlJni {
    private static int lastDocId = 0;
    private static int lastAnntId = 0;

    public static synchronized int shareDoc(String title, int pageCount) {
        EngineCalls.record("shareDoc", title, pageCount);
        return ++lastDocId;
    }

    public static synchronized int newBoard(String title) {
        EngineCalls.record("newBoard", title);
        return ++lastDocId;
    }

    public static int newPage(int docId, int pageId, int width, int height, byte[] data, int length) {
        EngineCalls.record("newPage", docId, pageId, width, height, data, length);
        return 0;
    }

    public static int newBoardPage(int docId, int width, int height) {
        EngineCalls.record("newBoardPage", docId, width, height);
        return 0;
    }

    public static boolean switchDoc(int docId) {
        EngineCalls.record("switchDoc", docId);
        return true;
    }

    public static boolean closeDoc(int docId, int nextDocId) {
        EngineCalls.record("closeDoc", docId, nextDocId);
        return true;
    }

    public static boolean switchPage(int docId, int pageId) {
        EngineCalls.record("switchPage", docId, pageId);
        return true;
    }

    public static boolean switchPageStep(int docId, int pageId, long stepId) {
        EngineCalls.record("switchPageStep", docId, pageId, stepId);
        return true;
    }

    public static synchronized int createPointerAnnt(int docId, int pageId, int color, int bmpId, int lineWidth,
            byte[] name, int nameLength, int pointsCount, int[] points) {
        EngineCalls.record("createPointerAnnt", docId, pageId, color, bmpId, lineWidth, name, nameLength, pointsCount, points);
        return ++lastAnntId;
    }

    public static synchronized int createPolyLineAnnt(int docId, int pageId, int color, int lineWidth, int[] points, int pointsCount) {
        EngineCalls.record("createPolyLineAnnt", docId, pageId, color, lineWidth, points, pointsCount);
        return ++lastAnntId;
    }

    public static synchronized int createPolygonAnnt(int docId, int pageId, int color, int lineWidth, int[] points, int pointsCount) {
        EngineCalls.record("createPolygonAnnt", docId, pageId, color, lineWidth, points, pointsCount);
        return ++lastAnntId;
    }

    public static boolean removeAntByObjectId(int docId, int pageId, int annotationId) {
        EngineCalls.record("removeAntByObjectId", docId, pageId, annotationId);
        return true;
    }

    public static boolean removeAntByUserId(int docId, int pageId, int userId) {
        EngineCalls.record("removeAntByUserId", docId, pageId, userId);
        return true;
    }

    public static boolean removeAllAnt(int docId, int pageId) {
        EngineCalls.record("removeAllAnt", docId, pageId);
        return true;
    }

    public static void cloudRecord(int docId, int pageId) {
        EngineCalls.record("cloudRecord", docId, pageId);
    }
}
