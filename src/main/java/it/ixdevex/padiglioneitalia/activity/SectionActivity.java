/*
 * Shows one of five section images under a row of labels, with an information label that closes
 * the screen. Tapping a section label calls changeSection with its index. changeSection swaps the
 * image from R.array.section and moves the green text colour and the underline from
 * R.array.underline onto that label. The fields select and view_select remember the current index
 * and label between clicks, starting at index 0 on section1.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.utils.Utils;

public class SectionActivity extends Activity implements View.OnClickListener{

    private static final String TAG = SectionActivity.class.getSimpleName();

    private TextView home,section1, section2, section3,section4, section5, view_select;
    private ImageView image_section;
    /**
     * Both arrays are indexed 0 to 4 in label order: section holds the image for each index,
     * underline holds each label's selected underline.
     */
    private TypedArray section,underline;
    private int select;
    private Drawable d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_page);

        select = 0;
        section = getResources().obtainTypedArray(R.array.section);
        underline = getResources().obtainTypedArray(R.array.underline);

        section1 = (TextView) findViewById(R.id.textViewSection1);
        section2 = (TextView) findViewById(R.id.textViewSection2);
        section3 = (TextView) findViewById(R.id.textViewSection3);
        section4 = (TextView) findViewById(R.id.textViewSection4);
        section5 = (TextView) findViewById(R.id.textViewSection5);
        home = (TextView) findViewById(R.id.textViewInformation);
        image_section = (ImageView) findViewById(R.id.imageViewSection);

        // A fully transparent copy of the underline drawable. It is placed in the bottom slot of
        // every unselected label, so each label always carries a bottom drawable, either invisible
        // or visible.
        d = getResources().getDrawable(R.drawable.underlinefake);
        d.setAlpha(0);

        section2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
        section3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
        section4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
        section5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);

        view_select = section1;
        view_select.setTextColor(getResources().getColor(R.color.green));
        // The initial highlight is applied by hand to match select = 0, because changeSection does
        // nothing when the index equals select.
        view_select.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underline.getDrawable(select));

        Utils.addFont(this, home, "MuseoSans_500.otf");
        Utils.addFont(this, section1, "MuseoSans_500.otf");
        Utils.addFont(this, section2, "MuseoSans_500.otf");
        Utils.addFont(this, section3, "MuseoSans_500.otf");
        Utils.addFont(this, section4, "MuseoSans_500.otf");
        Utils.addFont(this, section5, "MuseoSans_500.otf");

        home.setOnClickListener(this);
        section1.setOnClickListener(this);
        section2.setOnClickListener(this);
        section3.setOnClickListener(this);
        section4.setOnClickListener(this);
        section5.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            // The information label closes this screen; each section label maps to its zero-based
            // index.
            case R.id.textViewInformation:
                finish();
                break;

            case R.id.textViewSection1:
                changeSection(0,section1);
                break;

            case R.id.textViewSection2:
                changeSection(1,section2);
                break;

            case R.id.textViewSection3:
                changeSection(2,section3);
                break;

            case R.id.textViewSection4:
                changeSection(3,section4);
                break;

            case R.id.textViewSection5:
                changeSection(4,section5);
                break;
        }

    }

    private void changeSection(int index,TextView view){
        // Clicking the label that is already selected changes nothing. For example, going from 0
        // to 2 resets section1 to the default text colour and the invisible underline, colours
        // section3 green with underline item 2, and shows section image 2.
        if(index != select) {
            select = index;
            view_select.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            view_select.setCompoundDrawablesWithIntrinsicBounds(null, null, null,d);
            view.setTextColor(getResources().getColor(R.color.green));
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underline.getDrawable(index));
            view_select = view;
            image_section.setImageDrawable(section.getDrawable(index));
        }
    }

}
