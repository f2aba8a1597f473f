/*
 * Shows the stored personality-type result for the code passed in the launching Intent under
 * "result_code". onCreate reads that code, looks the row up through DBManager on "mbit.db", and
 * only then calls initView. initView binds every view and fills it from that row. Text fields hold
 * pieces separated by '$', and four formatters turn those pieces into bullet lists or indented
 * paragraphs. The share button only shows a toast.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.bean.MBIT_Result;
import com.nordarix.common.DBManager;
import com.nordarix.common.UIHelper;

public class TestResult extends BaseActivity {
	private Context context;
	private AppContext appContext;
	private DBManager dbManager = null;
	private ImageButton myButton_back;
	private TextView mTextView_title, mTextView_desc, mTextView_code,mTextView_test_result_tv_personality,
	mTextView_test_result_tv_feild,mTextView_test_result_tv_occupation,mTextView_test_result_tv_advantage,
	mTextView_test_result_tv_disadvantage,mTextView_test_result_tv_suggest;
	private Button mButton_share;
	private String code = null;
	private MBIT_Result result = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_result);
		context = this;
		appContext = (AppContext) getApplicationContext();
		code = getIntent().getStringExtra("result_code");
		dbManager = DBManager.getDBManager(context, "mbit.db"); 
		// The lookup must finish before initView, because initView dereferences result for every
		// field it fills.
		result=dbManager.getMBIT_ResultByCode(code);
		
		initView();

	}

	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.test_result_back);
		myButton_back.setOnClickListener(UIHelper.finish(this));
		mTextView_title = (TextView) findViewById(R.id.test_result_title);
		mTextView_desc = (TextView) findViewById(R.id.test_result_desc);
		mTextView_code = (TextView) findViewById(R.id.test_result_code);
		mTextView_test_result_tv_personality=(TextView) findViewById(R.id.test_result_tv_personality);
		mTextView_test_result_tv_feild=(TextView) findViewById(R.id.test_result_tv_feild);
		mTextView_test_result_tv_occupation=(TextView) findViewById(R.id.test_result_tv_occupation);
		mTextView_test_result_tv_advantage=(TextView) findViewById(R.id.test_result_tv_advantage);
		mTextView_test_result_tv_disadvantage=(TextView) findViewById(R.id.test_result_tv_disadvantage);
		mTextView_test_result_tv_suggest=(TextView) findViewById(R.id.test_result_tv_suggest);
		
		mButton_share = (Button) findViewById(R.id.test_result_btn_share);
		mTextView_title.setText(result.getTypename());
		mTextView_desc.setText(result.getDescription());
		mTextView_code.setText(result.getCode());		
		mTextView_test_result_tv_personality.setText(formatIndentedParagraphs(result.getPersonality()));
		mTextView_test_result_tv_feild.setText(result.getFeild());
		mTextView_test_result_tv_occupation.setText(formatJobsAndMajors(result.getOccupation()));
		mTextView_test_result_tv_advantage.setText(formatBulletList(result.getAdvantage()));
		mTextView_test_result_tv_disadvantage.setText(formatBulletList(result.getDisadvantage()));
		mTextView_test_result_tv_suggest.setText(formatLeadAndBullets(result.getSuggest()));	

		mButton_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.ToastMessage(context, "立即分享给小伙伴");
			}
		});
	}
	
	/**
	 * Splits on a literal '$' (escaped because split takes a regex) and puts nine spaces before
	 * each piece, with a blank line between pieces and nothing after the last. For example, "A$B"
	 * gives "         A\n\n         B". String.split drops trailing empty pieces, so a trailing
	 * '$' adds no empty paragraph.
	 */
	private String formatIndentedParagraphs(String str)
	{
		String[] strArr =str.split("\\$");
	
		String strResultString="         ";
		for(int i=0;i<strArr.length;i++)
		{
			if(i!=strArr.length-1)
			{
				strResultString+=strArr[i]+"\n\n         ";
			}
			else
			{
				strResultString+=strArr[i];
			}
			
		}
		return strResultString;
		
	}

	/**
	 * Each '$' piece is expected to be "job&major" and becomes two bullet lines, with a blank line
	 * between groups. For example, "X&Y$Z&W" gives "● 适合职位：X\n● 适合专业：Y\n\n● 适合职位：Z\n● 适合专业：W". A
	 * piece without '&' makes strArrInner[1] throw ArrayIndexOutOfBoundsException.
	 */
	private String formatJobsAndMajors(String str)
	{
		String[] strArr =str.split("\\$");
		String strResultString="";
		for(int i=0;i<strArr.length;i++)
		{
			String[] strArrInner =strArr[i].split("&");
			if(i!=strArr.length-1)
			{
				strResultString+="● 适合职位："+strArrInner[0]+"\n";
				strResultString+="● 适合专业："+strArrInner[1]+"\n\n";
			}
			else
			{
				strResultString+="● 适合职位："+strArrInner[0]+"\n";
				strResultString+="● 适合专业："+strArrInner[1];
			}
			
		}
		return strResultString;
		
	}
	
	/**
	 * Prefixes each '$' piece with a bullet and separates pieces with a blank line. For example,
	 * "a$b" gives "● a\n\n● b".
	 */
	private String formatBulletList(String str)
	{
		String[] strArr =str.split("\\$");
		String strResultString="";
		for(int i=0;i<strArr.length;i++)
		{
			if(i!=strArr.length-1)
			{
				strResultString+="● "+strArr[i]+"\n\n";
			}
			else
			{
				strResultString+="● "+strArr[i];
			}
			
		}
		return strResultString;
		
	}
	
	/**
	 * The first piece is an indented lead paragraph followed by a blank line. Every later piece
	 * becomes an indented bullet ending in a newline, including the last. For example, "L$x$y"
	 * gives "         L         \n\n         ● x\n         ● y\n".
	 */
	private String formatLeadAndBullets(String str)
	{
		String[] strArr =str.split("\\$");
		String strResultString="         ";
		for(int i=0;i<strArr.length;i++)
		{
			if(i==0)
			{
				strResultString+=strArr[i]+"         \n\n";
			}
			else
			{
				strResultString+="         ● "+strArr[i]+"\n";
			}
			
		}
		return strResultString;
		
	}
}
