package com.dallefen.haiker.import_.reader;

import com.dallefen.haiker.model.MapFigure;

import java.io.InputStream;
import java.util.List;

/**
 * A reader of one kind of figure file. read and readStream add what they find to the figures kept
 * until clear(); they return false when the file could not be read.
 */
public interface FileReader {
    boolean read(String path);

    boolean readStream(InputStream inputStream, String fileName);

    List<MapFigure> getFigures();

    void clear();
}
