package com.zalrovex.lib.form;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine's stack of open forms, the top one last. */
public final class FormStack {
    public static final List<Form> forms = new ArrayList<Form>();

    public static int indexOf(String name) {
        for (int i = 0; i < forms.size(); i++)
            if (name.equals(forms.get(i).name))
                return i;
        return -1;
    }
}
