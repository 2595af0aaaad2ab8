package ui.bindings;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ui.layouts.ActionRowBinding;

/**
 * Holds a scrolling form with three text inputs, a list, an image and nested section bindings from
 * this package and from ui.layouts.
 */
public final class SearchPanelBinding implements ViewBinding {
    public final ScrollView scrollView;
    public final Button saveButton;
    public final ButtonLayoutBinding headerSection;
    public final ActionRowBinding actionRow;
    public final TextInputEditText nameInput;
    public final InputSectionBinding inputSection;
    public final TextInputEditText emailInput;
    public final TextInputEditText phoneInput;
    public final RecyclerView resultList;
    public final ImageView avatarImage;
    public final InputRowBinding footerSection;

    /**
     * The name, email and phone inputs share one type, so their argument order decides which field
     * each one lands in.
     */
    public SearchPanelBinding(ScrollView scrollView, Button saveButton, ButtonLayoutBinding headerSection, ActionRowBinding actionRow, TextInputEditText nameInput, InputSectionBinding inputSection, TextInputEditText emailInput, TextInputLayout phoneLayout, TextInputEditText phoneInput, RecyclerView resultList, ImageView avatarImage, InputRowBinding footerSection) {
        this.scrollView = scrollView;
        this.saveButton = saveButton;
        this.headerSection = headerSection;
        this.actionRow = actionRow;
        this.nameInput = nameInput;
        this.inputSection = inputSection;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.resultList = resultList;
        this.avatarImage = avatarImage;
        this.footerSection = footerSection;
    }
}
