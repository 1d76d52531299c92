/*
 * Stand-in for pixatoon's native library "image_filters" (libimage_filters.so), which the screens
 * load with System.loadLibrary("image_filters"). No native method is called through it: the stand-in
 * com.ajscape.pixatoon.lib classes (stubs/java) do their work with OpenCV's Java API, so this
 * library is empty. build/prepare.sh builds it with gcc into target/natives.
 */
