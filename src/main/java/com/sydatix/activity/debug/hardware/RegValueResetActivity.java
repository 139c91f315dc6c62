/*
 * Edits one register's 8-bit value through up to three spinners, each bound to a fixed group of
 * bit positions chosen by register number. onCreate takes the RegValue passed as "curRegValue".
 * bindViews splits its value into the bits array, and loadOptions builds each spinner's choices
 * and preselects the one matching those bits. Each selection writes the chosen digits into bits,
 * rebuilds regValue's value and refreshes the summary. ApplyClickListener then sends regValue and
 * sets it as the result, and event 328 closes its wait dialog.
 */
package com.sydatix.activity.debug.hardware;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.util.SeHelper;
import com.sydatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegValueResetActivity extends BeaconActivity implements AdapterView.OnItemSelectedListener {
    private TextView summaryText;
    private Spinner primarySpinner;
    private Spinner secondarySpinner;
    private Spinner tertiarySpinner;
    /**
     * Choice lists for the three spinners, filled by loadOptions and held by reference in their
     * SpinnerItemAdapters.
     */
    private List<OptionItem> primaryItems = new ArrayList<>();
    private List<OptionItem> secondaryItems = new ArrayList<>();
    private List<OptionItem> tertiaryItems = new ArrayList<>();
    /**
     * The register being edited; onItemSelected rewrites its value, and ApplyClickListener sends
     * it and puts it in the result.
     */
    RegValue regValue;
    /**
     * The value as eight 0/1 digits; applySelection keeps register bit n at index 7 - n, so
     * bits[0] holds bit 7.
     */
    private int[] bits = new int[8];
    /**
     * Starting position of each spinner: the choice whose digits match the current bits, left at 0
     * when none matches.
     */
    private int primarySelection;
    private int secondarySelection;
    private int tertiarySelection;

    /**
     * Label arrays are read by position, entry i labelling choice i, so each needs at least as
     * many entries as its group has choices.
     */
    private String[] voltageOptions = {"3.3v", "2.4v", "1.9v", "1.5v", "1.2v", "0.95v", "0.75v", "0.6v"};

    private String[] resistorOptions = {"no", "620Ω", "1kΩ", "1.8kΩ", "2.7kΩ"};

    private String[] agcOptions = {"agc_dis/enable", "agc_dis/disable"};

    private String[] acExtOptions = {"ac_ext/internal", "ac_ext/external"};

    private String[] apcOptions = {"apc_en/disable", "apc_en/enable"};

    private String[] dpdOptions = {"dpd_delay/disable", "dpd_delay/enable"};

    private String[] refOptions = {"ref VDD", "ref absolute"};

    private String[] modeOptions = {"AND MODE", "XOR MODE"};

    /**
     * Created by ApplyClickListener on the first apply and null before that.
     */
    LoadingDialog waitDialog;

    /**
     * Bit numbers each spinner controls, in the order of its choice strings' digits; null for an
     * unused spinner, which also drops that group from the summary.
     */
    private int[] primaryBits;
    private int[] secondaryBits;
    private int[] tertiaryBits;
    /**
     * Choice strings per spinner, one digit per entry of the matching bit-number array;
     * onItemSelected reads them by spinner position.
     */
    private List<String> primaryLabels;
    private List<String> secondaryLabels;
    private List<String> tertiaryLabels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_one);
        setTitle("寄存器");
        // The extra is put by DeviceItemClickListener and cast to RegValue here.
        regValue = (RegValue) this.getIntent().getExtras().get("curRegValue");
        bindViews();
    }


    /**
     * Order matters: the spinners are looked up before loadOptions changes their visibility, and
     * bits are filled before loadOptions matches choices against them. updateSummary runs before
     * any bit group is set, so the first summary lists no changed indices.
     */
    private void bindViews() {
        summaryText = (TextView) findViewById(R.id.tv);
        TextView ensureRes = (TextView) findViewById(R.id.ensure);
        primarySpinner = (Spinner) findViewById(R.id.spinner);
        secondarySpinner = (Spinner) findViewById(R.id.spinner2);
        tertiarySpinner = (Spinner) findViewById(R.id.spinner3);
        updateSummary();
        // The string's j-th character goes to bits[j], which applySelection treats as register bit
        // 7 - j.
        char[] tempChars = SeHelper.toBinary8(regValue.getValue()).toCharArray();
        for (int j = 0; j < tempChars.length; j++) {
            bits[j] = Integer.parseInt(String.valueOf(tempChars[j]));
        }
        Log.e("rd96", "byteValue::" + Arrays.toString(bits));
        loadOptions(regValue.getRegister());
        //主
        SpinnerItemAdapter primaryAdapter = new SpinnerItemAdapter(this, primaryItems);
        primarySpinner.setAdapter(primaryAdapter);
        primarySpinner.setSelection(primarySelection);
        //从
        SpinnerItemAdapter secondaryAdapter = new SpinnerItemAdapter(this, secondaryItems);
        secondarySpinner.setAdapter(secondaryAdapter);
        secondarySpinner.setSelection(secondarySelection);
        //第三
        SpinnerItemAdapter tertiaryAdapter = new SpinnerItemAdapter(this, tertiaryItems);
        tertiarySpinner.setAdapter(tertiaryAdapter);
        tertiarySpinner.setSelection(tertiarySelection);

        // A spinner may also report its starting selection once laid out. If that selection
        // matched the bits, the same digits are written back; if nothing matched, choice 0's
        // digits are written.
        primarySpinner.setOnItemSelectedListener(this);
        secondarySpinner.setOnItemSelectedListener(this);
        tertiarySpinner.setOnItemSelectedListener(this);
        ensureRes.setOnClickListener(new ApplyClickListener(this));
    }

    /**
     * Shows register number, value in binary and hex, and the bit numbers each spinner controls,
     * groups joined by commas: register 10 lists 76,5432, and register 9 lists 765,4,3.
     */
    private void updateSummary() {
        String name11 = SeHelper.toHexLiteral(regValue.getRegister());
        String value11 = SeHelper.toBinary8(regValue.getValue());
        String value22 = SeHelper.toHexLiteral(regValue.getValue());

        Log.d("rd96", "name::" + name11 + "  value11：：" + value11 + "  value22::" + value22);
        StringBuilder changeIndex = new StringBuilder();

        // A null group is skipped together with its comma, so one-spinner registers show a single
        // group and unlisted registers show none.
        if (primaryBits != null) {
            for (int s : primaryBits) {
                changeIndex.append(s);
            }
        }
        if (secondaryBits != null) {
            changeIndex.append(",");
            for (int s : secondaryBits) {
                changeIndex.append(s);
            }
        }
        if (tertiaryBits != null) {
            changeIndex.append(",");
            for (int s : tertiaryBits) {
                changeIndex.append(s);
            }
        }

        changeIndex.toString();
        summaryText.setText("寄存器名字::" + name11 + "\n" + "寄存器值::" + value11 + "  " + value22 + "\n" + "改变的下标：" + changeIndex);
    }


    /**
     * Sets the bit groups and choice lists for each register number. The preselected choice is the
     * one whose string equals SeHelper.mapBits of that group over the current bits; if several
     * match, the last wins. Items are appended without clearing, and bindViews calls this once.
     * Unlisted registers only log and get empty spinners.
     */
    private void loadOptions(int regNum) {

        switch (regNum) {
            case 11:
                // Register 11: bits 7-4 labelled by resistorOptions, so at most five choices; bits
                // 3-0 keep their value.
                primaryBits = new int[]{7, 6, 5, 4};
                primaryLabels = SeHelper.binaryPrefixes(8, true, 4);

                String str0 = SeHelper.mapBits(primaryBits, bits);

                for (int i = 0; i < primaryLabels.size(); i++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(resistorOptions[i]);
                    item.setValue(primaryLabels.get(i));
                    primaryItems.add(item);
                    if (primaryLabels.get(i).equals(str0)) {
                        primarySelection = i;
                    }
                }
                break;
            case 10:
                secondarySpinner.setVisibility(View.VISIBLE);
                // Register 10: bits 7-6 and 5-2. "11" is appended to the two-digit strings and
                // "0000" placed first among the four-digit ones, and each list's first choice is
                // labelled no.
                primaryBits = new int[]{7, 6};
                secondaryBits = new int[]{5, 4, 3, 2};
                primaryLabels = SeHelper.binaryStrings(2, 2);
                primaryLabels.add("11");
                secondaryLabels = SeHelper.binaryPrefixes(8, false, 4);
                secondaryLabels.add(0, "0000");
                String stra = SeHelper.mapBits(primaryBits, bits);
                String strb = SeHelper.mapBits(secondaryBits, bits);

                // Index 0 reads no, and the count drops by 30 only from index 1 on: with four
                // choices the labels are no, 60Ω, 30Ω, 0Ω.
                int paResNum = 60;
                for (int i = 0; i < primaryLabels.size(); i++) {
                    OptionItem item = new OptionItem();
                    if (i == 0) {
                        item.setLabel("no");
                    } else {
                        item.setLabel(paResNum + "Ω");
                    }
                    item.setValue(primaryLabels.get(i));
                    primaryItems.add(item);
                    if (primaryLabels.get(i).equals(stra)) {
                        primarySelection = i;
                    }
                    if (i != 0) {
                        paResNum = paResNum - 30;
                    }
                }
                // Same pattern, doubling from index 1: no, 80Ω, 160Ω, 320Ω and onward.
                int pcResNum = 80;
                for (int i = 0; i < secondaryLabels.size(); i++) {
                    OptionItem item = new OptionItem();
                    if (i == 0) {
                        item.setLabel("no");
                    } else {
                        item.setLabel(pcResNum + "Ω");
                    }
                    item.setValue(secondaryLabels.get(i));
                    secondaryItems.add(item);
                    if (secondaryLabels.get(i).equals(strb)) {
                        secondarySelection = i;
                    }
                    if (i != 0) {
                        pcResNum = pcResNum * 2;
                    }

                }
                break;


            case 9:
                secondarySpinner.setVisibility(View.VISIBLE);
                tertiarySpinner.setVisibility(View.VISIBLE);
                // Register 9: bits 7-5 labelled by voltageOptions, and single bits 4 and 3 with
                // two choices each; bits 2-0 keep their value.
                primaryBits = new int[]{7, 6, 5};
                secondaryBits = new int[]{4};
                tertiaryBits = new int[]{3};
                primaryLabels = SeHelper.binaryStrings(8, primaryBits.length);
                secondaryLabels = SeHelper.binaryStrings(2, secondaryBits.length);
                tertiaryLabels = SeHelper.binaryStrings(2, tertiaryBits.length);

                String str = SeHelper.mapBits(primaryBits, bits);
                String str2 = SeHelper.mapBits(secondaryBits, bits);
                String str3 = SeHelper.mapBits(tertiaryBits, bits);

                for (int i = 0; i < primaryLabels.size(); i++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(voltageOptions[i]);
                    item.setValue(primaryLabels.get(i));
                    primaryItems.add(item);
                    if (primaryLabels.get(i).equals(str)) {
                        primarySelection = i;
                    }
                }
                for (int i = 0; i < secondaryLabels.size(); i++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(refOptions[i]);
                    item.setValue(secondaryLabels.get(i));
                    secondaryItems.add(item);
                    if (secondaryLabels.get(i).equals(str2)) {
                        secondarySelection = i;
                    }
                }
                for (int i = 0; i < tertiaryLabels.size(); i++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(modeOptions[i]);
                    item.setValue(tertiaryLabels.get(i));
                    tertiaryItems.add(item);
                    if (tertiaryLabels.get(i).equals(str3)) {
                        tertiarySelection = i;
                    }
                }
                break;


            case 8:
                // Register 8: bits 3-0, labels counting down from 126/fc, so with sixteen choices
                // the last reads 111/fc; bits 7-4 keep their value.
                primaryBits = new int[]{3, 2, 1, 0};
                primaryLabels = SeHelper.binaryStrings(16, 4);
                String str5 = SeHelper.mapBits(primaryBits, bits);

                int FreNum = 126;
                for (int j = 0; j < primaryLabels.size(); j++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(FreNum + "/fc");
                    item.setValue(primaryLabels.get(j));
                    primaryItems.add(item);
                    if (primaryLabels.get(j).equals(str5)) {
                        primarySelection = j;
                    }
                    FreNum--;
                }

                break;
            case 5:

                primaryBits = new int[]{7, 6, 5, 4};
                primaryLabels = SeHelper.binaryStrings(16, 4);
                String str6 = SeHelper.mapBits(primaryBits, bits);

                // Traced: index 5 shows 150°, index 8 resumes at 180°, index 13 shows 330°, and
                // indexes 14 and 15 (360 and 390) show 270°.
                int angleJD = 0;
                for (int j = 0; j < primaryLabels.size(); j++) {
                    OptionItem item = new OptionItem();
                    //下标6、7固定为90°，其余每次加30°，超过330°时显示270°
                    if (j == 6 || j == 7) {
                        item.setLabel("90°");
                    } else {
                        item.setLabel((angleJD > 330 ? 270 : angleJD) + "°");
                    }
                    item.setValue(primaryLabels.get(j));
                    primaryItems.add(item);

                    if (primaryLabels.get(j).equals(str6)) {
                        primarySelection = j;
                    }
                    if (!(j == 6 || j == 7)) {
                        angleJD = angleJD + 30;
                    }

                }

                break;
            case 4:
                secondarySpinner.setVisibility(View.VISIBLE);
                // Register 4: bit 7 and bits 5-2, the latter all labelled 2.3db; bits 6, 1 and 0
                // keep their value.
                primaryBits = new int[]{7};
                secondaryBits = new int[]{5, 4, 3, 2};
                primaryLabels = SeHelper.binaryStrings(2, 1);
                secondaryLabels = SeHelper.binaryStrings(9, 4);

                String str8 = SeHelper.mapBits(primaryBits, bits);
                String str9 = SeHelper.mapBits(secondaryBits, bits);

                for (int k = 0; k < primaryLabels.size(); k++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(agcOptions[k]);
                    item.setValue(primaryLabels.get(k));
                    primaryItems.add(item);
                    if (primaryLabels.get(k).equals(str8)) {
                        primarySelection = k;
                    }
                }
                for (int k = 0; k < secondaryLabels.size(); k++) {
                    OptionItem item = new OptionItem();
                    item.setLabel("2.3db");
                    item.setValue(secondaryLabels.get(k));
                    secondaryItems.add(item);
                    if (secondaryLabels.get(k).equals(str9)) {
                        secondarySelection = k;
                    }
                }
                break;
            case 0:
                secondarySpinner.setVisibility(View.VISIBLE);
                tertiarySpinner.setVisibility(View.VISIBLE);

                // Register 0: single bits 7, 5 and 4; bit 6 and bits 3-0 keep their value.
                primaryBits = new int[]{7};
                secondaryBits = new int[]{5};
                tertiaryBits = new int[]{4};
                primaryLabels = SeHelper.binaryStrings(2, primaryBits.length);
                secondaryLabels = SeHelper.binaryStrings(2, secondaryBits.length);
                tertiaryLabels = SeHelper.binaryStrings(2, tertiaryBits.length);

                String str11 = SeHelper.mapBits(primaryBits, bits);
                String str12 = SeHelper.mapBits(secondaryBits, bits);
                String str13 = SeHelper.mapBits(tertiaryBits, bits);


                for (int k = 0; k < primaryLabels.size(); k++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(acExtOptions[k]);
                    item.setValue(primaryLabels.get(k));
                    primaryItems.add(item);
                    if (primaryLabels.get(k).equals(str11)) {
                        primarySelection = k;
                    }
                }
                for (int k = 0; k < secondaryLabels.size(); k++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(apcOptions[k]);
                    item.setValue(secondaryLabels.get(k));
                    secondaryItems.add(item);
                    if (secondaryLabels.get(k).equals(str12)) {
                        secondarySelection = k;
                    }
                }
                for (int k = 0; k < tertiaryLabels.size(); k++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(dpdOptions[k]);
                    item.setValue(tertiaryLabels.get(k));
                    tertiaryItems.add(item);
                    if (tertiaryLabels.get(k).equals(str13)) {
                        tertiarySelection = k;
                    }
                }

                break;
            case 13:
                secondarySpinner.setVisibility(View.VISIBLE);

                // Register 13: bits 7-5 labelled by voltageOptions and bits 4-1 all labelled
                // g_apc; bit 0 keeps its value.
                primaryBits = new int[]{7, 6, 5};
                secondaryBits = new int[]{4, 3, 2, 1};
                primaryLabels = SeHelper.binaryStrings(8, 3);
                secondaryLabels = SeHelper.binaryStrings(9, 4);

                String str14 = SeHelper.mapBits(primaryBits, bits);
                String str15 = SeHelper.mapBits(secondaryBits, bits);


                for (int k = 0; k < primaryLabels.size(); k++) {
                    OptionItem item = new OptionItem();
                    item.setLabel(voltageOptions[k]);
                    item.setValue(primaryLabels.get(k));
                    primaryItems.add(item);
                    if (primaryLabels.get(k).equals(str14)) {
                        primarySelection = k;
                    }
                }
                for (int k = 0; k < secondaryLabels.size(); k++) {
                    OptionItem item = new OptionItem();
                    item.setLabel("g_apc");
                    item.setValue(secondaryLabels.get(k));
                    secondaryItems.add(item);
                    if (secondaryLabels.get(k).equals(str15)) {
                        secondarySelection = k;
                    }
                }

                break;
            default:
                Log.d("rd96", "传错值啦！");
                break;
        }
    }




    /**
     * Event 328 is the reply to an apply. Any reply closes the wait dialog, but only arg1 values 1
     * (taken) and 0 (refused, as the watch's link reports it) show a toast.
     */
    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        if (msg.what == 328) {
            // waitDialog is null until the first apply, so an earlier reply goes straight to the
            // toast check.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            if (msg.arg1 == 1) {
                ToastUtil.showToast(this, R.string.setting_succeed);
            } else if (msg.arg1 == 0) {
                ToastUtil.showToast(this, R.string.setting_failed);
            }
        }
    }

    /**
     * Writes the chosen spinner's digits into its bit group, then rebuilds the value from all
     * eight bits, so other groups and uncovered bits keep their values.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                               long arg3) {
        Log.d("rd96", "onItemSelected");
        // Spinners are told apart by view id, and the position indexes that spinner's label list.
        switch (arg0.getId()) {
            case R.id.spinner:
                applySelection(primaryLabels.get(position), primaryBits);
                break;
            case R.id.spinner2:
                applySelection(secondaryLabels.get(position), secondaryBits);
                break;
            case R.id.spinner3:
                applySelection(tertiaryLabels.get(position), tertiaryBits);
                break;
        }

        // The cast keeps the low 8 bits, so a result of 128 or more is stored as a negative byte
        // (128 becomes -128); ApplyClickListener casts it to byte again before sending.
        byte b = (byte) SeHelper.binaryToInt(bits);
        regValue.setValue(b);
        updateSummary();

    }

    /**
     * Copies digit j of the label into register bit targetBits[j], kept at bits[7 - bit]: group
     * {7,6,5} with label "101" sets bits[0]=1, bits[1]=0 and bits[2]=1. The label needs at least
     * targetBits.length decimal digits, or this throws.
     */
    private void applySelection(String label, int[] targetBits) {
        char[] tempChange = label.toCharArray();
        for (int j = 0; j < targetBits.length; j++) {
            bits[bits.length - 1 - targetBits[j]] = Integer.parseInt(String.valueOf(tempChange[j]));
        }
    }

    /**
     * With no selection, bits and regValue stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
