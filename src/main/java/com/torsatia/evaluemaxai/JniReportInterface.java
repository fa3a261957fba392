/*
 * Carries report layout data as a flat set of public fields: report and font names, field order
 * and widths, paper size in inches, colours, and graph row, column and component type. Init resets
 * every field to false, null or zero, so calling it before filling a record leaves no values from
 * the previous one.
 */
package com.torsatia.evaluemaxai;

public class JniReportInterface {
		public void Init()
		{
			mValid				= false;
			mHeaderOrBuffer		= null;
			mRepName			= null;
			mFontName			= null;

			mFieldNo			= 0;
			mType				= 0;
			mOrder				= 0;
			mRowNo				= 0;
			mDispWidth			= 0;
			mPosition			= 0;
			mDec				= 0;
			mFormatNo			= 0;
			mRepNo				= 0;
			mRepeat				= 0;
			mNoOfHeaderRows		= 0;
			mNoOfSuperRows		= 0;
			mCloseOption		= 0;
			mGrandTotalOpt		= 0;
			mNoOfRows			= 0;
			mNoOfGridRows		= 0;
			mPaperHeightInInches= 0;
			mPaperWidthInInches	= 0;
			mRow				= 0;
			mAttrib				= 0;
			mFontHeight			= 0;
			mColor				= 0;
			mBkColor			= 0;
			mIfGraphic			= 0;
			mLeftOffset			= 0;
			mGraphicWidth		= 0;
			mIncludeInGraph		= 0;
			mGraphRowNo         = 0;
			mGraphColNo         = 0;
			mGraphComponentType = 0;
			mScope				= 0;
			mArraySize	        = 0;
		}

		/**
		 * Init sets this to false and nothing in this class sets it to true, so the code that
		 * fills the record has to set it.
		 */
		public boolean  	mValid;
		public String		mHeaderOrBuffer;
		public String		mRepName;
		public String		mFontName;

		public int			mFieldNo;
		public int			mType;
		public int			mOrder;
		public int			mRowNo;
		/**
		 * This field, the paper sizes, the font height, the left offset and the graphic width are
		 * doubles; Init assigns them the int literal 0, which widens to 0.0.
		 */
		public double 		mDispWidth;
		public int			mPosition;
		public int			mDec;
		public int			mFormatNo;
		public int			mRepNo;
		public int			mRepeat;
		public int			mNoOfHeaderRows;
		public int			mNoOfSuperRows;
		public int			mCloseOption;
		public int			mGrandTotalOpt;
		public int			mNoOfRows;
		public int			mNoOfGridRows;
		public double 		mPaperHeightInInches;
		public double 		mPaperWidthInInches;
		public int			mRow;
		public int			mAttrib;
		public double 		mFontHeight;
		public int			mColor;
		public int			mBkColor;
		public int			mIfGraphic;
		public double 		mLeftOffset;
		public double 		mGraphicWidth;
		public int			mIncludeInGraph;
		public int			mGraphRowNo;
		public int			mGraphColNo;
		public int			mGraphComponentType;
		public int			mScope;
		public int			mArraySize;
}
