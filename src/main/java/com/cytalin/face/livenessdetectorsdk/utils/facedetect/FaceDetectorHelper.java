/*
 * Runs Android's built-in face detector once on a bitmap and turns each face it finds into a
 * square bounding rectangle in a DetectedFace. The detector describes each face by the midpoint
 * between its eyes and its eye distance. The search is capped at one face, so the list holds zero
 * or one entry, and an empty list means nothing was found.
 */
package com.cytalin.face.livenessdetectorsdk.utils.facedetect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

import com.cytalin.face.livenessdetectorsdk.util.Logger;

/**
 * 人脸检测器类
 */
public class FaceDetectorHelper {
  private static final String TAG = FaceDetectorHelper.class.getSimpleName();

  /**
   * 根据传入图片,使用Android系统自带的人脸检测器进行一次检测
   *
   * @param bitmap 传入图片
   * @return 运行人脸检测得到的人脸框Rect列表
   */
  public static List<DetectedFace> detectFaces(Bitmap bitmap) {
    // 保存返回值
    List<DetectedFace> detectedFaces = new ArrayList<>();

    // 设置参数并且运行检测器 Setup parameters and run detector
    final int MAX_FACES = 1; // 系统最大检测到的人脸数量
    // Sized to the same one-face limit that is given to the detector below.
    FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
    Logger.debug(TAG, "Android detector detecting face on image(" + bitmap.getWidth()
        + "" + bitmap.getHeight() + "), max faces: " + MAX_FACES);
    FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES);
    Logger.debug(TAG, "Android detector created... ");
    // Returns how many array slots were filled; only indexes below numFaces are read.
    int numFaces = detector.findFaces(bitmap, faces);
    Logger.debug(TAG, "Android detector find " + numFaces + " faces...");

    // 根据返回结果修正人脸框
    for (int i = 0; i < numFaces; i++) {
      FaceDetector.Face face = faces[i];
      PointF midPoint = new PointF();
      face.getMidPoint(midPoint);
      float eyesDist = face.eyesDistance();
      DetectedFace detectedFace = new DetectedFace();
      // The square's half side is 1.25 eye distances and it is shifted down by half an eye
      // distance, so a midpoint of (100, 200) with eye distance 40 gives left 50, top 170, right
      // 150 and bottom 270, a 100 by 100 box.
      detectedFace.bounds = new Rect(
          (int) (midPoint.x - eyesDist * 1.25f),
          (int) ((midPoint.y - eyesDist * 1.25f) + eyesDist * 0.5),
          (int) (midPoint.x + eyesDist * 1.25f),
          (int) ((midPoint.y + eyesDist * 1.25f) + eyesDist * 0.5));
      Logger.info(TAG, "Face " + i + ": Rect(" + detectedFace.bounds.left + ", "
          + detectedFace.bounds.top + " - " + detectedFace.bounds.width() + ", "
          + detectedFace.bounds.height() + ") " + face.confidence() + "(" + (face.confidence() > 0.4f) + ")");
      detectedFaces.add(detectedFace);
    }
    return detectedFaces;
  }
}
