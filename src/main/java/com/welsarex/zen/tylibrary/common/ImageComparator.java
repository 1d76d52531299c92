/*
 * Scores how alike two bitmaps are with OpenCV: both are copied and converted to Mats, then
 * scanned for keypoints with a pyramid FAST detector. The caller's extractor describes those
 * keypoints, and they are brute-force matched by Hamming distance. compare returns the summed
 * match distances, so a lower score means closer images, or -1 if any step throws. Native Mats and
 * the bitmap copies are released before a normal return.
 */
package com.welsarex.zen.tylibrary.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

import org.opencv.core.DMatch;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.DescriptorExtractor;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.FeatureDetector;
import org.opencv.imgproc.Imgproc;

public class ImageComparator {

    private static int min_matches = 750;
    private static int min_dist = 10;

    /**
     * 比较两张图片，返回所有匹配点的距离之和，出错时返回 -1
     *
     * @param descExtractor
     * @param bmpimg1
     * @param bmpimg2
     * @return
     */
    public static int compare(DescriptorExtractor descExtractor, Bitmap bmpimg1, Bitmap bmpimg2) {
        int totalDistance = 0;
        try {
            // 使用副本，调用方传入的图片不会被回收
            bmpimg1 = bmpimg1.copy(Bitmap.Config.ARGB_8888, true);
            bmpimg2 = bmpimg2.copy(Bitmap.Config.ARGB_8888, true);
            Mat img1 = new Mat();
            Mat img2 = new Mat();

            org.opencv.android.Utils.bitmapToMat(bmpimg1, img1);
            org.opencv.android.Utils.bitmapToMat(bmpimg2, img2);

            // bitmapToMat fills the Mats in RGBA order; this step swaps the red and blue channels
            // before detection.
            Imgproc.cvtColor(img1, img1, Imgproc.COLOR_RGB2BGR);
            Imgproc.cvtColor(img2, img2, Imgproc.COLOR_RGB2BGR);
            FeatureDetector detector = FeatureDetector.create(FeatureDetector.PYRAMID_FAST);
            DescriptorMatcher matcher = DescriptorMatcher.create(DescriptorMatcher.BRUTEFORCE_HAMMING);

            MatOfKeyPoint keypoints = new MatOfKeyPoint();
            MatOfKeyPoint dupKeypoints = new MatOfKeyPoint();

            Mat descriptors = new Mat();
            Mat dupDescriptors = new Mat();

            MatOfDMatch matches = new MatOfDMatch();

            detector.detect(img1, keypoints);
            detector.detect(img2, dupKeypoints);

            // The extractor must produce binary descriptors, because the matcher compares them by
            // Hamming distance.
            descExtractor.compute(img1, keypoints, descriptors);
            descExtractor.compute(img2, dupKeypoints, dupDescriptors);

            long time = System.currentTimeMillis();
            // Each descriptor of the first image gets its single nearest descriptor in the second,
            // so the match count equals the first image's keypoint count.
            matcher.match(descriptors, dupDescriptors, matches);
            Log.d("LOG","compare cost : "+ (System.currentTimeMillis()-time) );

            List<DMatch> matchesList = matches.toList();
            for (int i = 0; i < matchesList.size(); i++) {
                // Adding the float distance to an int truncates the sum; for example, distances
                // 12, 0 and 5 give 17. The total grows with the number of matches.
                totalDistance += matchesList.get(i).distance;
            }
            Log.d("ImageComparator", "size " + matchesList.size());
            bmpimg1.recycle();
            bmpimg2.recycle();

            descriptors.release();
            dupDescriptors.release();
            keypoints.release();
            dupKeypoints.release();
            matches.release();

            img1.release();
            img2.release();
        } catch (Exception e) {
            totalDistance = -1;
            e.printStackTrace();
        }
        return totalDistance;
    }
}
