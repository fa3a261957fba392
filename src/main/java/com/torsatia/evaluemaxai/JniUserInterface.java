/*
 * Carries one user-interface record as public fields: text such as the buffer, prompt, response,
 * list elements, filter and help strings, plus integers for page, row and column placement,
 * margins, neighbouring item ids, size, selection and return value. Init clears the strings to
 * null, the numbers to zero and both booleans to false, except mRecordType, which it sets to 1.
 */
package com.torsatia.evaluemaxai;

public class JniUserInterface {

		public void Init()
		{
			mValid		= false;
			mBuff		= null;
			mListElements	= null;
			mFilter		= null;
			mHelpString	= null;
			mHelpFunctionKeys = null;
			mResponse   = null;
			mPrompt		= null;
			// This is the only field Init gives a non-zero value, so a freshly reset record reads
			// as type 1, not 0.
			mRecordType = 1;

			mItemID		= 0;
			mFieldNo	= 0;
			mParentRowNo	= 0;
			mArrayNo	= 0;
			mFieldInArrayNo	= 0;
			mRowNo		= 0;
			mDisplayLength	= 0;
			mHighLight	= 0;
			mParentArray	= 0;
			mPage		= 0;
			mAcceptType	= 0;
			mLinesToDisplay	= 0;
			mColNo		= 0;
			mPromptCol	= 0;
			mEleNo		= 0;
			mElementLength	= 0;
			mUpperCase	= 0;
			mDecimal	= 0;
			mLeftMargin	= 0;
			mTopMargin	= 0;
			mRightMargin	= 0;
			mBottomMargin	= 0;
			mLeftID		= 0;
			mTopID		= 0;
			mBottomID	= 0;
			mRightID	= 0;
			mWidth		= 0;
			mHeight		= 0;
			mSelection	= 0;
			mRetValue	= 0;
			mErrorReported	= false;
			mOption		= 0;
			mToContinue	= 0;
			mScope		= 0;
			mArraySize  = 0;
			mCriteria   = 0;
		}

		public boolean  mValid;
		public String	mBuff;
		public String	mListElements;
		public String   mResponse;
		public String	mFilter;
		public String	mHelpString;
		public String	mHelpFunctionKeys;
		/**
		 * The initializer of 1 makes a new object match what Init sets; every other field starts
		 * at its Java default, which is also the value Init assigns to it.
		 */
		public int		mRecordType = 1;
		public int		mItemID;
		public int		mFieldNo;
		public int		mParentRowNo;
		public int		mArrayNo;
		public int		mFieldInArrayNo;
		public int		mRowNo;
		public int		mDisplayLength;
		public int		mHighLight;
		public int		mParentArray;
		public int		mPage;
		public int		mAcceptType;
		public int		mLinesToDisplay;
		public int		mColNo;
		public int		mPromptCol;
		public int		mEleNo;
		public int		mElementLength;
		public int		mUpperCase;
		public int		mDecimal;
		public int		mLeftMargin;
		public int		mTopMargin;
		public int		mRightMargin;
		public int		mBottomMargin;
		public int		mLeftID;
		public int		mTopID;
		public int		mBottomID;
		public int		mRightID;
		public int		mWidth;
		public int		mHeight;
		public int		mSelection;
		public int		mRetValue;
		public boolean  mErrorReported;
		public int		mOption;
		public int		mToContinue;
		public int		mScope;
		public int		mArraySize;
		public int		mCriteria;
		/**
		 * Declared last, but Init clears it together with the other strings.
		 */
		public String	mPrompt;
}
