/*
 * Serializable holder for an FAQ payload: a list of FAQItem questions and a list of categories,
 * each category being a display string plus an id. Both lists start empty, not null, but the
 * setters store whatever list is passed, null included.
 */
package com.talredex.Mirivex.FAQ.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FAQData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FAQItem> Questions = new ArrayList<FAQItem>();

    private List<FAQCategoryItem> Category = new ArrayList<FAQCategoryItem>();

    public List<FAQItem> getQuestions() {
	return Questions;
    }

    public void setQuestions(List<FAQItem> questions) {
	Questions = questions;
    }

    public List<FAQCategoryItem> getCategory() {
	return Category;
    }

    public void setCategory(List<FAQCategoryItem> category) {
	Category = category;
    }

    /**
     * Non-static inner class, so every FAQCategoryItem belongs to an enclosing FAQData instance
     * and can only be created through one.
     */
    public class FAQCategoryItem implements Serializable {

	String Category;
	String CategoryId;

	public String getCategory() {
	    return Category;
	}

	public void setCategory(String category) {
	    Category = category;
	}

	public String getCategoryId() {
	    return CategoryId;
	}

	public void setCategoryId(String categoryId) {
	    CategoryId = categoryId;
	}
    }

}
