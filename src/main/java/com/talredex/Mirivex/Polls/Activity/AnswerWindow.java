package com.talredex.Mirivex.Polls.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Poll;
import com.talredex.Mirivex.Polls.Model.Result;
import com.talredex.Mirivex.Polls.Parser.ResultParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

/**
 * Results of one poll question ("iserve" = its ISERVGUID): the question, each option with its
 * votes and share of the total, and the option just voted for ("rowString") highlighted. "Done"
 * closes this screen and the questions behind it (result 1 with action "finish").
 */
public class AnswerWindow extends BaseFrameActivity implements OnFeedRetreivedListener {

    private ResultParser resultParser = new ResultParser();
    private DownloadOrRetrieveTask downloadTask;
    private String iServeGuid;
    private String rowString;
    private int question;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.polls_result_main);

        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getResources().getString(R.string.poll));

        question = getIntent().getIntExtra("question", 0);
        iServeGuid = getIntent().getStringExtra("iserve");
        rowString = getIntent().getStringExtra("rowString");

        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);

        retreiveFeed();
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        resultParser = new ResultParser();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("iservguid", iServeGuid));
        String url = Utils.buildFeedUrl(this, R.string.pollResultFeed, params);
        // Results change with every vote, so they are always downloaded.
        downloadTask = new DownloadOrRetrieveTask(this, "PollResult_" + iServeGuid, null, url, resultParser, true, this);
        downloadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (statusCode == 200) {
            if (resultParser.getResultPoll() == null)
                showDialog(0);
            else
                setResults(resultParser.getResultPoll());
        } else {
            showDialog(1);
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }

    private void setResults(Poll poll) {
        ((TextView) findViewById(R.id.polls_result_question)).setText("QUESTION #" + (question + 1));
        ((TextView) findViewById(R.id.polls_result_ques1)).setText(poll.getText() == null ? "" : poll.getText().trim());

        int total = 0;
        for (Result result : poll.getResults())
            total += result.getVoteCount();
        ((TextView) findViewById(R.id.polls_result_votes)).setText("Total votes: " + total);

        LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.polls_result_optionsLayout);
        optionsLayout.removeAllViews();
        String[] seq = {"A", "B", "C", "D", "E", "F"};
        int i = 0;
        for (Option option : poll.getOptions()) {
            int votes = 0;
            for (Result result : poll.getResults()) {
                if (result.getId() != null && result.getId().equals(option.getId()))
                    votes = result.getVoteCount();
            }
            int percent = total == 0 ? 0 : Math.round(votes * 100f / total);

            RelativeLayout row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.polls_option_row,
                    optionsLayout, false);
            ((TextView) row.findViewById(R.id.polls_option_optionNo)).setText((i < seq.length ? seq[i] : "") + ". ");
            TextView optionText = (TextView) row.findViewById(R.id.polls_option_optionText);
            optionText.setText(option.getValue());
            optionText.setTextColor(Color.WHITE);
            TextView voteCount = (TextView) row.findViewById(R.id.polls_option_optionVoteCount);
            voteCount.setText(votes + " (" + percent + "%)");
            voteCount.setVisibility(View.VISIBLE);
            ((ImageView) row.findViewById(R.id.polls_option_pollArrow)).setVisibility(View.GONE);
            if (rowString != null && rowString.equals(option.getValue())) {
                optionText.setTypeface(null, Typeface.BOLD);
                voteCount.setTypeface(null, Typeface.BOLD);
            }
            optionsLayout.addView(row);
            i++;
        }
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        setResult(1, new Intent("finish"));
        finish();
    }
}
