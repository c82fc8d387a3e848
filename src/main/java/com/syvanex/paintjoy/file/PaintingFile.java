/*
 * Writes a Painting to a binary stream and reads it back in the same order: a file header with
 * version and creation time, a painting header with size and background color, then a stroke count
 * and each stroke's brush, start point and quadratic segments. Each load method reads exactly what
 * its store method writes, field by field, so a change to one side must be matched on the other.
 * loadFileHeader must run first, because loadPaintingHeader checks the mFileVersion it sets. Both
 * headers are padded with zero ints.
 */
package com.syvanex.paintjoy.file;

import com.syvanex.brush.Brush;
import com.syvanex.painting.Painting;
import com.syvanex.painting.PathQuadTo;
import com.syvanex.painting.Point;
import com.syvanex.painting.Stroker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class PaintingFile {


	private static final int FILE_HEADER_LEN = 12;
	/**
	 * Set only by loadFileHeader. Later header parsing depends on it, not on VERSION.
	 */
	public int mFileVersion;
	public long mFileCreationTime;
	
	private static final int PAINT_HEADER_LEN = 20;
	private int mStrokeCount;
	
	/**
	 * Version written by the store methods. It also chooses the header layout they write.
	 */
	private int VERSION = 1;
	
    public PaintingFile(){
    }
    
    /*
     *  store painting and strokes to stream
     */
    public void storePaintingToStream(Painting painting, DataOutputStream dos) throws IOException {
    	storeFileHeader(dos);
    	storePaintingHeader(painting, dos);
    	storeStrokes(painting, dos);
    }
    
    public void loadPaintingFromStream(Painting painting, DataInputStream dis) throws IOException {
    	loadFileHeader(dis);
    	loadPaintingHeader(painting, dis);
    	loadStrokes(painting, dis);
    }
    
    /**
     * Writes the version, the value 12, the current time as a long, then 10 zero ints (i runs from
     * 2 to 11). That makes 14 ints, or 56 bytes.
     */
    public void storeFileHeader(DataOutputStream dos) throws IOException {
    	
    	dos.writeInt(VERSION);
    	if(VERSION == 1) {
    		final int writewords = FILE_HEADER_LEN;
    		dos.writeInt(writewords);
    	
    		dos.writeLong(System.currentTimeMillis());
    	
    		final int dummy = 0;
    		for(int i=2; i<writewords; i++)
    			dos.writeInt(dummy);
    	}
    
    }
    
    /**
     * Mirrors storeFileHeader: the stored length int is skipped, and the 10 padding ints are read
     * and discarded. For any version other than 1, nothing after the version int is read.
     */
    public void loadFileHeader(DataInputStream dis) throws IOException {
    	mFileVersion = dis.readInt();
    	if(mFileVersion == 1) {
    		dis.readInt();
    	
    		mFileCreationTime = dis.readLong();
    	
    		for(int i=2; i<FILE_HEADER_LEN; i++)
    			dis.readInt();
    	}
    }
    
    /**
     * Writes width, height, a one-byte flag for whether a background bitmap exists, and the color.
     * Then come 16 zero ints, since i runs from 4 to 19. No bitmap pixels are stored.
     */
    public void storePaintingHeader(Painting painting, DataOutputStream dos) throws IOException {
    
    	if(VERSION == 1) {
    		final int writewords = PAINT_HEADER_LEN;
    		dos.writeInt(painting.mPaintingWidth);
    		dos.writeInt(painting.mPaintingHeight);
    	
    		dos.writeBoolean(painting.mBackgroundBitmap != null);
    		
    		dos.writeInt(painting.mBackgroundColor);
    	
    		final int dummy = 0;
    		for(int i=4; i<writewords; i++)
    			dos.writeInt(dummy);
    	}
    	
    }
    
    public void loadPaintingHeader(Painting painting, DataInputStream dis) throws IOException {
    	if(mFileVersion == 1) {
    		final int readword = PAINT_HEADER_LEN;
    		painting.mPaintingWidth = dis.readInt();
    		painting.mPaintingHeight = dis.readInt();
    	
    		// Only the flag was saved, so it is skipped, and the loaded painting never has a
    		// background bitmap.
    		dis.readBoolean();
    		
    		painting.mBackgroundBitmap = null;
    		
    		painting.mBackgroundColor = dis.readInt();
    	
    		for(int i=4; i<readword; i++)
    			dis.readInt();
    	}
    }
    
    /**
     * The count written here must equal the number of strokes the iterator yields. loadStrokes
     * reads exactly that many.
     */
    public void storeStrokes(Painting painting, DataOutputStream dos) throws IOException {
    	dos.writeInt(painting.getStrokeCount());
    	for(Iterator<Stroker> it = painting.getStrokeList().iterator(); it.hasNext(); ){
    		Stroker stroke = it.next();
    		storeStroke(stroke, dos);
    	}
    }
    
    public void loadStrokes(Painting painting, DataInputStream dis) throws IOException {
    	mStrokeCount = dis.readInt();
    	for(int i=0; i<mStrokeCount; i++){
    		Stroker stroke = new Stroker();
    		loadStroke(stroke, dis);
    		painting.addStroke(stroke);
    	}
    	
    }
    
    public void storeStroke(Stroker stroke, DataOutputStream dos) throws IOException {
    	Brush brush = stroke.getBrush();
    	storeBrushInfo(brush, dos);
    	int segCount = stroke.mQuadToPaths.size();
    	dos.writeInt(segCount);
    	storePoint(stroke.getStartPoint(), dos);
    	for(Iterator<PathQuadTo> it = stroke.mQuadToPaths.iterator(); it.hasNext();){
    		PathQuadTo quadto = it.next();
    		storeStrokeSeg(quadto, dos);
    	}
    }
    
    /**
     * Brush fields are read in storeBrushInfo's order: style, size, color, repeat count.
     */
    public void loadStroke(Stroker stroke, DataInputStream dis) throws IOException {
    	int brushStyle = dis.readInt();
    	Brush brush = Brush.createBrush(brushStyle);
    	brush.setSize(dis.readFloat());
    	brush.setColor(dis.readInt());
    	brush.mRepeatDrawTimes = dis.readInt();
    	
    	stroke.setBrush(brush);
    	int segCount = dis.readInt();
    	loadPoint(stroke.getStartPoint(), dis);
    	for(int i=0; i<segCount; i++){
    		PathQuadTo quadto = new PathQuadTo(); 
    		// Each segment's extra floats are counted by the brush created from the stored style.
    		// This must equal the brushData length saved for that segment.
    		loadStrokeSeg(quadto, brush.mBrushArchiveDataSize, dis);
    		stroke.addQuadTo(quadto);
    	}
    	
    	// The brush is prepared only after all segments are added. Then the whole path is rebuilt
    	// when the brush requires it.
    	brush.prepareBrush();
    	if(brush.mMustRedrawWholeStrokePath) {
    		stroke.composeStrokePath();
    	}
    }
    
    public void storeBrushInfo(Brush brush, DataOutputStream dos) throws IOException {
    	dos.writeInt(brush.mBrushStyle);
    	dos.writeFloat(brush.mBrushSize);
    	dos.writeInt(brush.mBrushColor);
    	dos.writeInt(brush.mRepeatDrawTimes);
    }
    
    public void storePoint(Point p, DataOutputStream dos) throws IOException {
    	dos.writeFloat(p.x);
    	dos.writeFloat(p.y);
    }
    
    public void loadPoint(Point p, DataInputStream dis) throws IOException {
    	p.x = dis.readFloat();
    	p.y = dis.readFloat();
    }
    
    public void storeStrokeSeg(PathQuadTo quadto, DataOutputStream dos) throws IOException {
    	storePoint(quadto.cp, dos);
    	storePoint(quadto.p2, dos);
    	
    	// A null brushData writes nothing, which is only readable back if the brush's archive data
    	// size is 0.
    	if(quadto.brushData != null) {
    		for(int i=0; i<quadto.brushData.length; i++){
    			dos.writeFloat(quadto.brushData[i]);
    		}
    	}
	
    }
    
    public void loadStrokeSeg(PathQuadTo quadto, int brushDataCount, DataInputStream dis) throws IOException {
    	loadPoint(quadto.cp, dis);
    	loadPoint(quadto.p2, dis);
    	// A count of 0 or less leaves quadto.brushData untouched.
    	if(brushDataCount > 0) {
    		float[] data = new float[brushDataCount];
    		for(int i=0; i<brushDataCount; i++){
    			data[i] = dis.readFloat();
    		}
    		quadto.brushData = data;
    	}
    }
}
