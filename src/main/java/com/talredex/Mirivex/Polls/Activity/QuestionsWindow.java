/*
 * Shows a swipeable series of poll questions, sends the chosen option for one question to a submit
 * feed, and opens AnswerWindow with the outcome. onResume fetches the poll feed through a
 * parser-backed download task, or reuses questions the parser already holds; onFeedRetrevied then
 * builds the pager and its row of page dots once. A click on an option reads the tag stored on the
 * row, posts the vote, and onDataReceived opens AnswerWindow when the server replies "1". onStop
 * then moves the pager on to the next question, wrapping to the first after the last.
 */
package com.talredex.Mirivex.Polls.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Activity.WrapContentViewPager;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetrieveTask;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Poll;
import com.talredex.Mirivex.Polls.Parser.PollQuestionParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QuestionsWindow extends BaseFrameActivity implements OnFeedRetreivedListener, OnDataReceivedListener {

    private LinearLayout optionsLayout;
    private LinearLayout dotsLayout;
    private RelativeLayout optionLayout;
    private ImageView pollArrow;
    /**
     * The view last clicked, with count acting as a latch: a click submits only while count goes
     * from 0 to 1, and both are cleared when the reply succeeds.
     */
    private View selectedView = null;
    private int mId;
    private int questionIndex = 0;
    private int count = 0;
    private String questionNum;
    private String optionText;
    private String optionIndex;
    private PollQuestionParser pollsParser;
    private int questionNumber;
    private ArrayList<Poll> polls;
    private String iServeid;
    private String iServeGuid;
    private int pollsCount;
    PagerAdapter adapter;
    private WrapContentViewPager viewPager;
    private DetailOnPageChangeListener detailOnPageChangeListener;
    private String title;
    private boolean isAcessibilityEnabled = false;
    private DownloadOrRetrieveTask downloadTask;
    /**
     * Letters put in front of the options in order, so a question can label at most six options
     * here.
     */
    String[] seq = {"A", "B", "C", "D", "E", "F"};
    /**
     * Set once the pager has been built, so onResume returning through onFeedRetrevied does not
     * rebuild it.
     */
    private boolean isQuestionSet = false;
    private ImageView[] dot;
    /**
     * Decides whether the no-data dialog's OK repeats the vote submit or the feed download.
     */
    private boolean isSubmitFailed = false;
    /**
     * Set by postSubmit so that onStop first moves the current page to the question just answered,
     * then advances from there.
     */
    private boolean isSubmit = false;
    private AsyncRequestTask asyncRequestTask;
    /**
     * One-based option number sent to the server: the option's position in the list plus one.
     */
    private int optionClicked;
    /**
     * Static, so every instance shares the last device id read in onCreate; it is sent as the
     * client guid with each vote.
     */
    public static String deviceID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.polls_questionswindow_main);

        // Module id for the feed and submit URLs; 9 is used when the launching intent has none.
        mId = getIntent().getIntExtra("ModuleID", 9);

        pollsParser = new PollQuestionParser();
        title = getIntent().getStringExtra("Title");
        if (title == null) {
            title = getResources().getString(R.string.poll);

        }
        setActivityTitle(title);
        viewPager = (WrapContentViewPager) findViewById(R.id.polls_question_main_viewpager);
        forwardButton.setVisibility(View.VISIBLE);
        forwardTextView.setText(R.string.results);
        forwardTextView.setVisibility(View.VISIBLE);

        dotsLayout = (LinearLayout) findViewById(R.id.polls_question_main_DotsLayout);
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        deviceID = deviceUuidFactory.getDeviceUuid();

    }

    private void setUpQuestions() {
        // An empty list shows dialog 0 and builds no pager, but the progress bar is still hidden
        // below.
        if (polls.isEmpty()) {
            showDialog(0);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 5, 0);

            dotsLayout.removeAllViews();
            // One dot per question; the first starts white because the pager opens on page 0.
            dot = new ImageView[pollsCount];
            for (int i = 0; i < pollsCount; i++) {
                dot[i] = new ImageView(this);
                if (i == 0) {
                    dot[i].setBackgroundResource(R.drawable.slidedot_white);
                } else {
                    dot[i].setBackgroundResource(R.drawable.slidedot_gray);
                }
                dotsLayout.addView(dot[i], params);

            }

            adapter = new ViewPagerAdapter(this, polls);
            viewPager.removeAllViews();
            // Keeps every question page alive, so a page is not rebuilt after being swiped away.
            viewPager.setOffscreenPageLimit(polls.size());
            viewPager.setAdapter(adapter);
            detailOnPageChangeListener = new DetailOnPageChangeListener();
            // The listener records the visible page; onStop and the results button read it back.
            viewPager.setOnPageChangeListener(detailOnPageChangeListener);
        }
        progressBar.setVisibility(View.GONE);
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("mid", String.valueOf(mId)));
        String feedURL = Utils.buildFeedUrl(this, R.string.pollsFeed, params);

        // The string "Polls_" plus the module id names this feed for the download task, so each
        // module gets its own name.
        downloadTask = new DownloadOrRetrieveTask(this, "Polls_" + mId, null, feedURL, pollsParser,
                false, this);
        downloadTask.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only after the questions exist, so detailOnPageChangeListener has been created.
        if (polls != null && !polls.isEmpty()) {
            if (isQuestionSet) {

                if (isSubmit) {
                    detailOnPageChangeListener.setCurrentPage(questionNumber);
                    isSubmit = false;
                }

                int mPosition = detailOnPageChangeListener.getCurrentPage();

                // With three questions, page 0 or 1 moves to 1 or 2, and page 2 wraps to 0; the
                // current page is stored for the forward moves only.
                if (mPosition < pollsCount - 1) {
                    detailOnPageChangeListener.setCurrentPage(mPosition + 1);
                    viewPager.setCurrentItem(mPosition + 1, true);
                } else if (mPosition == pollsCount - 1) {
                    viewPager.setCurrentItem(0, true);
                } else {
                    viewPager.setCurrentItem(0, true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both background tasks are cancelled so neither reports back to a destroyed activity.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        if (asyncRequestTask != null) {
            asyncRequestTask.cancel(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The parser keeps its questions after a download, so a later resume calls
        // onFeedRetrevied(200) directly rather than downloading again.
        if (pollsParser.getPolls().getQuestions().size() == 0) {
            retreiveFeed();
        } else {
            onFeedRetrevied(200);
        }
    }

    @Override
    public void onFeedRetrevied(int iError) {
        // 200 means the feed arrived; any other code shows dialog 1.
        switch (iError) {
            case 200:
                // A successful download with no questions still shows dialog 0.
                boolean isQuestionRetreived = !(pollsParser.getPolls().getQuestions().isEmpty());
                if (isQuestionRetreived) {
                    if (!isQuestionSet) {
                        polls = pollsParser.getPolls().getQuestions();
                        pollsCount = polls.size();
                        setUpQuestions();
                        isQuestionSet = true;
                    }
                } else {
                    showDialog(0);
                }
                break;

            default:
                showDialog(1);
                break;
        }
    }

    /**
     * Builds one question page per poll, inflated fresh in instantiateItem and filled by
     * settingQuestion.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private View questionView = null;
        private final ArrayList<Poll> polls;
        LayoutInflater inflater;

        public ViewPagerAdapter(Context context, ArrayList<Poll> polls) {
            this.polls = polls;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return polls.size();

        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Pages are RelativeLayout roots, so the key object is compared with the view
            // directly.
            return v == ((RelativeLayout) o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            questionView = inflater.inflate(R.layout.polls_questionswindow_questions, container,
                    false);
            // settingQuestion also updates the activity's questionIndex and optionsLayout for the
            // page being built.
            settingQuestion(questionView, position);

            ((ViewPager) container).addView(questionView);

            return questionView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }

    private void postSubmit() {

        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("mid", String.valueOf(mId)));
        // iServeGuid and optionClicked are set by the click listener just before this call; a
        // retry from the dialog reuses the same values.
        params.add(new BasicNameValuePair("iservguid", iServeGuid));
        params.add(new BasicNameValuePair("option", String.valueOf(optionClicked)));
        params.add(new BasicNameValuePair("clientguid", deviceID));
        String feedURL = Utils.buildFeedUrl(this, R.string.pollSubmit, params);
        isSubmit = true;

        asyncRequestTask = new AsyncRequestTask(this, 1, feedURL, this);
        asyncRequestTask.execute();
    }

    private void resetDots(int n) {
        for (int i = 0; i < (pollsCount); i++) {
            // The loop bound already keeps i below pollsCount, so every pass takes the else
            // branch.
            if (i >= pollsCount) {
            } else {
                Log.d("QWindow", " n is " + i);
                // Only the selected page's dot is white; every other dot is grey.
                if (i == n) {
                    dot[i].setBackgroundResource(R.drawable.slidedot_white);
                } else {
                    dot[i].setBackgroundResource(R.drawable.slidedot_gray);
                }
            }

        }
    }

    /**
     * Tracks the current page; setCurrentPage lets onStop move the tracked page without a swipe
     * event.
     */
    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            resetDots(position);
        }

        public final int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int mCurrentPageNumber) {
            currentPage = mCurrentPageNumber;
        }

    }

    private void settingQuestion(View v, int pos) {
        questionIndex = pos;

        TextView questionTextView = (TextView) v.findViewById(R.id.polls_question_questiontext);
        questionTextView.setPadding(0, 20, 0, 0);
        // Position 0 of 4 reads "QUESTION #1 of 4".
        questionTextView.setText("QUESTION #" + (questionIndex + 1) + " of " + pollsCount);
        questionTextView.setTextColor(Color.GRAY);

        TextView questionValue = (TextView) v.findViewById(R.id.polls_question_quesvalue);
        questionValue.setText(polls.get(questionIndex).getText().trim());
        questionValue.setTextColor(Color.WHITE);

        Utils.enableFocus(context, questionTextView);
        Utils.enableFocus(context, questionValue);

        this.optionsLayout = ((LinearLayout) v.findViewById(R.id.polls_question_optionsLayout));
        this.optionsLayout.removeAllViews();

        int i = 0;
        // i counts the options and serves as the letter index, the row id and the option index
        // stored in the tag.
        for (Option option : polls.get(questionIndex).getOptions()) {

            optionLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.polls_option_row, null);
            RelativeLayout mainLayout = (RelativeLayout) optionLayout
                    .findViewById(R.id.polls_option_mainlayout);

            Utils.enableFocusToLayout(context, mainLayout);

            pollArrow = (ImageView) optionLayout.findViewById(R.id.polls_option_pollArrow);

            TextView optionNo = (TextView) optionLayout.findViewById(R.id.polls_option_optionNo);
            optionNo.setText(seq[i] + ". ");

            TextView optionText = (TextView) optionLayout.findViewById(R.id.polls_option_optionText);
            optionText.setText(option.getValue());
            optionText.setTextColor(Color.WHITE);
            TextView optionVoteCount = (TextView) optionLayout
                    .findViewById(R.id.polls_option_optionVoteCount);
            optionVoteCount.setVisibility(View.GONE);

            ((ImageView) optionLayout.findViewById(R.id.polls_option_pollArrow))
                    .setVisibility(View.VISIBLE);
            // Tag holds question index, option text and option index
            ArrayList<String> details = new ArrayList<>();
            details.add(Integer.toString(questionIndex));
            details.add(option.getValue());
            details.add(Integer.toString(i));
            optionLayout.setTag(details);

            optionLayout
                    .setOnClickListener(answerClickListener);

            optionText.setTag(details);

            optionText.setOnClickListener(answerClickListener);
            pollArrow.setTag(details);

            pollArrow.setOnClickListener(answerClickListener);
            // When accessibility is on, the row's click runs the forward listener instead of the
            // answer listener; the text and arrow still submit.
            if (isAcessibilityEnabled) {
                optionLayout.setOnClickListener(getForwardListener());

            }
            this.optionsLayout.addView(optionLayout);
            // Row ids match the option positions 0, 1, 2 and so on, for the focus call below.
            this.optionsLayout.getChildAt(i).setId(i);
            i++;
        }
        // Uses the last option row, so each question needs at least one option.
        setFocusFlowToBB(this.optionsLayout.getChildAt(i - 1),
                this.optionsLayout.getChildAt(i - 1).getId());
    }

    private final View.OnClickListener answerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectedView = v;

            count++;
            // A second click before the reply makes count 2, which clears the selection and
            // submits nothing.
            if (selectedView == null || count != 1) {
                selectedView = null;
                count = 0;
            } else {
                // With the tag ["2", "Yes", "1"], question 2 is chosen, its GUID is looked up, and
                // option 2 (letter B) is sent.
                ArrayList<String> details = (ArrayList<String>) selectedView.getTag();
                questionNum = details.get(0);
                optionText = details.get(1);
                optionIndex = details.get(2);
                selectedView.setBackgroundResource(R.drawable.whitefortablerow);
                double tempQuesInt = Double.parseDouble(questionNum);
                questionNumber = (int) tempQuesInt;
                iServeGuid = polls.get(questionNumber).getiServGUID().trim();
                double tempDouble = Double.parseDouble(optionIndex);
                optionClicked = (int) tempDouble + 1;
                progressBar.setVisibility(View.VISIBLE);
                postSubmit();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 with the action "finish" closes this window too.
        if (resultCode == 1 && data.getAction().equalsIgnoreCase("finish")) {
            finish();
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        if (isSubmitFailed) {
            postSubmit();
        } else {
            retreiveFeed();
        }
    }

    @Override
    public void onDataReceiveError(int serviceID, int iError, String strError) {
        isSubmitFailed = true;
        progressBar.setVisibility(View.GONE);
        showDialog(0);

    }

    @Override
    public void onDataReceived(int serviceID, String strResponse) {
        // The submit service answers "1" on success; any other body goes through the error path
        // with code 502.
        if (strResponse.equals("1")) {
            isSubmitFailed = false;
            Intent answerView = new Intent(this, AnswerWindow.class);
            answerView.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            answerView.putExtra("rowString", optionText);
            answerView.putExtra("question", questionNumber);
            answerView.putExtra("iserve", iServeGuid);
            answerView.putExtra("Title", title);

            // Started for a result so that onActivityResult can close this window when
            // AnswerWindow finishes with code 1 and the action "finish".
            startActivityForResult(answerView, 0);
            if (selectedView != null) {
                selectedView.setBackgroundResource(0);
            }
            count = 0;
            selectedView = null;
            progressBar.setVisibility(View.GONE);
        } else {
            onDataReceiveError(serviceID, 502, "No Data");
        }
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // Before the questions load there is no question to show results for, so the button does
        // nothing.
        if (polls == null || detailOnPageChangeListener == null) {
            return;
        }
        Intent resultsView = new Intent(this, AnswerWindow.class);
        int mPosition = detailOnPageChangeListener.getCurrentPage();
        resultsView.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        iServeid = polls.get(mPosition).getiServGUID().trim();
        resultsView.putExtra("question", mPosition);
        resultsView.putExtra("iserve", iServeid);
        resultsView.putExtra("Title", title);
        resultsView.putExtra("results", true);
        // Request code 1 marks a results view, with no vote; a submitted vote uses code 0.
        startActivityForResult(resultsView, 1);
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
