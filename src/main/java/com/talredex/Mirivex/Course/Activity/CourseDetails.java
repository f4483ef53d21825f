package com.talredex.Mirivex.Course.Activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Course.Model.Course;
import com.talredex.Mirivex.Course.Model.Section;
import com.talredex.Mirivex.R;

import java.util.Map;

/**
 * Details of one course: its name and subtext, then each section as a titled block of
 * "field: value" lines followed by the section's text (HTML). Extras: course (Course), Title,
 * ModuleID, header.
 */
public class CourseDetails extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.course_coursedetails_main);
		String title = getIntent().getStringExtra("Title");
		setActivityTitle(title != null ? title : "Details");

		Course course = getIntent().getParcelableExtra("course");
		if (course == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.course_details_name)).setText(course.getName());
		TextView subtext = (TextView) findViewById(R.id.course_details_subtext);
		subtext.setText(course.getSubtext());
		subtext.setVisibility(TextUtils.isEmpty(course.getSubtext()) ? View.GONE : View.VISIBLE);

		LinearLayout sections = (LinearLayout) findViewById(R.id.course_details_sections);
		for (Section section : course.getSections()) {
			View block = getLayoutInflater().inflate(R.layout.course_coursedetails_section, sections, false);
			TextView sectionTitle = (TextView) block.findViewById(R.id.course_section_title);
			sectionTitle.setText(section.getTitle());
			sectionTitle.setVisibility(TextUtils.isEmpty(section.getTitle()) ? View.GONE : View.VISIBLE);

			StringBuilder fields = new StringBuilder();
			for (Map.Entry<String, String> field : section.getValues().entrySet()) {
				if (fields.length() > 0)
					fields.append('\n');
				fields.append(field.getKey()).append(": ").append(field.getValue());
			}
			TextView fieldsView = (TextView) block.findViewById(R.id.course_section_fields);
			fieldsView.setText(fields);
			fieldsView.setVisibility(fields.length() == 0 ? View.GONE : View.VISIBLE);

			TextView contentView = (TextView) block.findViewById(R.id.course_section_content);
			contentView.setText(Html.fromHtml(section.getContent()));
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			contentView.setVisibility(TextUtils.isEmpty(section.getContent()) ? View.GONE : View.VISIBLE);
			sections.addView(block);
		}
	}
}
