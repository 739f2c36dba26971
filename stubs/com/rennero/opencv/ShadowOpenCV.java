// Stand-in for the native library "game" behind com.rennero.opencv.OpenCV: a Robolectric shadow
// that skips loading the library and erases through OpenCV's own inpainting.
package com.rennero.opencv;

import static org.bytedeco.opencv.global.opencv_imgcodecs.IMREAD_COLOR;
import static org.bytedeco.opencv.global.opencv_imgcodecs.IMREAD_GRAYSCALE;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imread;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imwrite;
import static org.bytedeco.opencv.global.opencv_photo.INPAINT_TELEA;
import static org.bytedeco.opencv.global.opencv_photo.inpaint;

import org.bytedeco.opencv.opencv_core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenCV.class)
public class ShadowOpenCV {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Fills the parts of original where mask is not black from their surroundings. */
    @Implementation
    public static boolean erase(String original, String mask, String output) {
        Mat picture = imread(original, IMREAD_COLOR);
        Mat holes = imread(mask, IMREAD_GRAYSCALE);
        if (picture.empty() || holes.empty()) {
            return false;
        }
        Mat result = new Mat();
        inpaint(picture, holes, result, 3, INPAINT_TELEA);
        return imwrite(output, result);
    }
}
