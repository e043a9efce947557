/*
 * Holds the selection state for the options page. It has a chosen flag and two lists of
 * ChoosingLabelItem, one for labels and one for periods. Both lists start empty rather than null,
 * so callers can read them before any setter runs. The setters replace the list reference
 * outright. Each item carries a name, a selection flag, a view type, a period id and an optional
 * nested list of items of the same type.
 */
package com.mivitia.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放选项页面的  考试阶段、考试年份等
 */

public class ChoosingLabelBean {
    private boolean isChoosed;
    /**
     * The getter hands out this live list, so adding or removing through it changes the bean
     * itself.
     */
    private List<ChoosingLabelItem> choosingLabelItemList = new ArrayList<>();
    private List<ChoosingLabelItem> choosingPeriodItemList = new ArrayList<>();

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public List<ChoosingLabelItem> getChoosingLabelItemList() {
        return choosingLabelItemList;
    }

    public void setChoosingLabelItemList(List<ChoosingLabelItem> choosingLabelItemList) {
        this.choosingLabelItemList = choosingLabelItemList;
    }

    public List<ChoosingLabelItem> getChoosingPeriodItemList() {
        return choosingPeriodItemList;
    }

    public void setChoosingPeriodItemList(List<ChoosingLabelItem> choosingPeriodItemList) {
        this.choosingPeriodItemList = choosingPeriodItemList;
    }

    /**
     * One selectable entry. The stage field lets an entry hold child entries of the same type,
     * forming a tree.
     */
    public static class ChoosingLabelItem {
        /**
         * Starts at 0 until setViewType assigns another value.
         */
        private int viewType = 0;
        private boolean isCollegeLabelItem;
        private String name;
        private boolean seleted;
        private int periodId;
        /**
         * Null unless set. No empty default is created here, unlike the outer bean's two lists, so
         * callers must check it before iterating.
         */
        private List<ChoosingLabelItem> stage;
        /**
         * False unless set; kept separately from the seleted flag, so selecting an item does not
         * change it.
         */
        private boolean isShowChoosingPeriodDialog = false;


        public boolean isCollegeLabelItem() {
            return isCollegeLabelItem;
        }

        public void setCollegeLabelItem(boolean collegeLabelItem) {
            isCollegeLabelItem = collegeLabelItem;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getPeriodId() {
            return periodId;
        }

        public void setPeriodId(int periodId) {
            this.periodId = periodId;
        }

        public List<ChoosingLabelItem> getStage() {
            return stage;
        }

        public void setStage(List<ChoosingLabelItem> stage) {
            this.stage = stage;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSeleted() {
            return seleted;
        }

        public void setSeleted(boolean seleted) {
            this.seleted = seleted;
        }

        public boolean isShowChoosingPeriodDialog() {
            return isShowChoosingPeriodDialog;
        }

        public void setShowChoosingPeriodDialog(boolean showChoosingPeriodDialog) {
            isShowChoosingPeriodDialog = showChoosingPeriodDialog;
        }
    }
}
