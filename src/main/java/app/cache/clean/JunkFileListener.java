package app.cache.clean;

import java.io.File;

/**
 * 垃圾文件选择回调
 */
public interface JunkFileListener {

    /**
     * 接收到一个扫描结果
     * @param junkType 垃圾类型
     * @param file 垃圾文件
     */
    void onFileFound(int junkType, File file);
}
