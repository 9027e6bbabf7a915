/*
 * Shows a title-less feedback prompt and reports the user's choice to ShakeDetectionHandler
 * through its static callbacks. newInstance builds the fragment, and onCreateView inflates the
 * layout and hands it to the inner view holder. The holder fills the image, texts and button
 * labels from resources and wires the two buttons. The positive button reports a positive click
 * before dismissing, while the negative button only dismisses and leaves the negative report to
 * onDismiss. The _cancelled flag is shared by onCancel and onDismiss so that one cancel does not
 * report twice.
 */
package com.pelnorex.pelnorex.feedback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;

/**
 * Shake detection dialog fragment for feedback used
 */

public class FeedBackDialogFragment extends DialogFragment
{
	/**
	 * Set by onCancel and cleared by onDismiss; it tells onDismiss that the negative callback was
	 * already sent for the current close.
	 */
	private boolean	_cancelled;

	/**
	 * Create a new instance of FeedBackDialogFragment with an empty
	 *         arguments bundle.
	 */
	public static FeedBackDialogFragment newInstance()
	{
		FeedBackDialogFragment f = new FeedBackDialogFragment();

		// Supply an empty bundle as the arguments.
		Bundle args = new Bundle();
		// Setting a bundle, even an empty one, means getArguments returns a non-null object later.
		f.setArguments(args);

		return f;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// getDialog is null when the fragment is used as an embedded view rather than as a dialog,
		// hence the check.
		Dialog d = getDialog();
		if (d != null)
		{
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// The size is applied here, once the dialog window exists, so the window spans the
			// full screen width and its height follows the content.
			d.getWindow().setLayout(width, height);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A window feature has to be requested before content is installed, and DialogFragment
		// installs the returned view only after onCreateView, so this call comes first.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.feedback_dialog, null);
		FeedbackDialogViewHolder feedbackDialogViewHolder = new FeedbackDialogViewHolder(view);

		feedbackDialogViewHolder.setDataToView(R.mipmap.placeholder, R.string.feedback_title,
				R.string.feedback_message, R.string.feedback_pos_btn_text, R.string.feedback_nat_btn_text);

		view.setTag(feedbackDialogViewHolder);
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// A cancel (back key or outside touch) also leads to a dismiss, so the negative report is
		// sent here and the flag keeps onDismiss from sending it a second time.
		ShakeDetectionHandler.doNegativeClick();
		_cancelled = true;
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (!_cancelled)
		{
			ShakeDetectionHandler.doNegativeClick();
		}
		// Reset so that a later close of the same fragment instance reports again.
		_cancelled = false;
		super.onDismiss(dialog);
	}

	/**
	 * ViewHolder of the custom dialog box
	 */

	public class FeedbackDialogViewHolder
	{
		private ImageView	_img;
		private TextView	_title;
		private TextView	_message;
		private Button		_positiveBtn;
		private Button		_negativeBtn;

		/**
		 * Constructor
		 * 
		 * @param view View of the key elements
		 */
		public FeedbackDialogViewHolder(View view)
		{
			// These IDs must exist in R.layout.feedback_dialog, or the fields stay null and
			// setDataToView fails.
			_img = (ImageView) view.findViewById(R.id.feedback_Image);
			_title = (TextView) view.findViewById(R.id.agent_contact_Title);
			_message = (TextView) view.findViewById(R.id.agent_contact_Description);
			_positiveBtn = (Button) view.findViewById(R.id.feedback_btn_enter);
			_negativeBtn = (Button) view.findViewById(R.id.feedback_btn_back);
		}

		/**
		 * Set the data to the custom view
		 * 
		 * @param dialogImg Custom image
		 * @param headline Headline string
		 * @param description Description string
		 * @param posBtnText Positive button text
		 * @param negBtnText Negative button text
		 */
		public void setDataToView(int dialogImg, int headline, int description, int posBtnText, int negBtnText)
		{
			_img.setBackgroundResource(dialogImg);
			_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			_title.setText(headline);
			_message.setText(description);
			_positiveBtn.setText(posBtnText);
			_negativeBtn.setText(negBtnText);

			_positiveBtn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					ShakeDetectionHandler.doPositiveClick();
					// The qualified this reaches the outer fragment from the inner holder; dismiss
					// goes through onDismiss, not onCancel.
					FeedBackDialogFragment.this.dismiss();
				}
			});

			_negativeBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					FeedBackDialogFragment.this.dismiss();
				}
			});


		}
	}
}
