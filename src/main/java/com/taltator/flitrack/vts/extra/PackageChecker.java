/*
 * Holds one keyboard helper and a long run of flavor predicates. Each isFlavorX builds one full
 * application id from its suffix through isFlavor and compares it with the given name by exact,
 * case-sensitive equality. All suffixes differ, so a name matches at most one predicate, and a
 * null name matches none. Callers pass their own package name and branch on which predicate is
 * true. The predicates share no state, so the order in which they are called does not matter.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells the branded builds apart by their application id, com.taltator.flavor<suffix>.vts.
 */
public class PackageChecker {

    /**
     * The view's window token picks the window whose soft keyboard is hidden, and context supplies
     * the input method service.
     */
    public static void hideKeyboard(Context context, View view) {
        // getSystemService returns Object, hence the cast to InputMethodManager.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard whether it was opened explicitly or implicitly, unlike
        // HIDE_IMPLICIT_ONLY.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Compares against the whole id, not a prefix or ending: for suffix "b" only
     * "com.taltator.flavorb.vts" gives true, while "com.taltator.flavorab.vts" and
     * "com.taltator.flavorB.vts" both give false.
     */
    private static boolean isFlavor(String packageName, String suffix) {
        // Calling equals on the built literal rather than on packageName makes a null packageName
        // yield false instead of throwing.
        return ("com.taltator.flavor" + suffix + ".vts").equals(packageName);
    }

    /**
     * The predicates from here on differ only in the suffix they pass, which is always the method
     * name's letters after isFlavor, lower-cased.
     */
    public static boolean isFlavorB(String packageName) {
        return isFlavor(packageName, "b");
    }

    public static boolean isFlavorC(String packageName) {
        return isFlavor(packageName, "c");
    }

    public static boolean isFlavorD(String packageName) {
        return isFlavor(packageName, "d");
    }

    public static boolean isFlavorE(String packageName) {
        return isFlavor(packageName, "e");
    }

    public static boolean isFlavorF(String packageName) {
        return isFlavor(packageName, "f");
    }

    public static boolean isFlavorG(String packageName) {
        return isFlavor(packageName, "g");
    }

    public static boolean isFlavorH(String packageName) {
        return isFlavor(packageName, "h");
    }

    public static boolean isFlavorI(String packageName) {
        return isFlavor(packageName, "i");
    }

    public static boolean isFlavorJ(String packageName) {
        return isFlavor(packageName, "j");
    }

    public static boolean isFlavorN(String packageName) {
        return isFlavor(packageName, "n");
    }

    public static boolean isFlavorO(String packageName) {
        return isFlavor(packageName, "o");
    }

    public static boolean isFlavorP(String packageName) {
        return isFlavor(packageName, "p");
    }

    public static boolean isFlavorQ(String packageName) {
        return isFlavor(packageName, "q");
    }

    public static boolean isFlavorR(String packageName) {
        return isFlavor(packageName, "r");
    }

    public static boolean isFlavorS(String packageName) {
        return isFlavor(packageName, "s");
    }

    public static boolean isFlavorT(String packageName) {
        return isFlavor(packageName, "t");
    }

    public static boolean isFlavorU(String packageName) {
        return isFlavor(packageName, "u");
    }

    public static boolean isFlavorV(String packageName) {
        return isFlavor(packageName, "v");
    }

    public static boolean isFlavorW(String packageName) {
        return isFlavor(packageName, "w");
    }

    public static boolean isFlavorX(String packageName) {
        return isFlavor(packageName, "x");
    }

    public static boolean isFlavorY(String packageName) {
        return isFlavor(packageName, "y");
    }

    public static boolean isFlavorZ(String packageName) {
        return isFlavor(packageName, "z");
    }

    /**
     * Two-letter suffixes: isFlavorAa tests "com.taltator.flavoraa.vts", so it never overlaps with
     * isFlavorA-style single letters such as isFlavorB.
     */
    public static boolean isFlavorAa(String packageName) {
        return isFlavor(packageName, "aa");
    }

    public static boolean isFlavorAb(String packageName) {
        return isFlavor(packageName, "ab");
    }

    public static boolean isFlavorAc(String packageName) {
        return isFlavor(packageName, "ac");
    }

    public static boolean isFlavorAd(String packageName) {
        return isFlavor(packageName, "ad");
    }

    public static boolean isFlavorAe(String packageName) {
        return isFlavor(packageName, "ae");
    }

    public static boolean isFlavorAf(String packageName) {
        return isFlavor(packageName, "af");
    }

    public static boolean isFlavorAg(String packageName) {
        return isFlavor(packageName, "ag");
    }

    public static boolean isFlavorAh(String packageName) {
        return isFlavor(packageName, "ah");
    }

    public static boolean isFlavorAi(String packageName) {
        return isFlavor(packageName, "ai");
    }

    public static boolean isFlavorAj(String packageName) {
        return isFlavor(packageName, "aj");
    }

    public static boolean isFlavorAk(String packageName) {
        return isFlavor(packageName, "ak");
    }

    public static boolean isFlavorAl(String packageName) {
        return isFlavor(packageName, "al");
    }

    /**
     * The Upper names put no capital in the id: isFlavorUpperA is true only for
     * "com.taltator.flavoruppera.vts", and isFlavorUpperB does not match
     * "com.taltator.flavorB.vts".
     */
    public static boolean isFlavorUpperA(String packageName) {
        return isFlavor(packageName, "uppera");
    }

    public static boolean isFlavorUpperB(String packageName) {
        return isFlavor(packageName, "upperb");
    }

    public static boolean isFlavorUpperC(String packageName) {
        return isFlavor(packageName, "upperc");
    }

    public static boolean isFlavorUpperD(String packageName) {
        return isFlavor(packageName, "upperd");
    }

    public static boolean isFlavorUpperE(String packageName) {
        return isFlavor(packageName, "uppere");
    }

    public static boolean isFlavorUpperF(String packageName) {
        return isFlavor(packageName, "upperf");
    }

    public static boolean isFlavorUpperG(String packageName) {
        return isFlavor(packageName, "upperg");
    }

    public static boolean isFlavorUpperH(String packageName) {
        return isFlavor(packageName, "upperh");
    }

    public static boolean isFlavorUpperI(String packageName) {
        return isFlavor(packageName, "upperi");
    }

    public static boolean isFlavorUpperJ(String packageName) {
        return isFlavor(packageName, "upperj");
    }

    public static boolean isFlavorUpperK(String packageName) {
        return isFlavor(packageName, "upperk");
    }

    public static boolean isFlavorUpperL(String packageName) {
        return isFlavor(packageName, "upperl");
    }

    public static boolean isFlavorUpperM(String packageName) {
        return isFlavor(packageName, "upperm");
    }

    public static boolean isFlavorUpperN(String packageName) {
        return isFlavor(packageName, "uppern");
    }

    public static boolean isFlavorUpperO(String packageName) {
        return isFlavor(packageName, "uppero");
    }

    public static boolean isFlavorUpperP(String packageName) {
        return isFlavor(packageName, "upperp");
    }

    public static boolean isFlavorUpperQ(String packageName) {
        return isFlavor(packageName, "upperq");
    }

    public static boolean isFlavorUpperR(String packageName) {
        return isFlavor(packageName, "upperr");
    }

    public static boolean isFlavorUpperS(String packageName) {
        return isFlavor(packageName, "uppers");
    }

    public static boolean isFlavorUpperT(String packageName) {
        return isFlavor(packageName, "uppert");
    }

    public static boolean isFlavorUpperU(String packageName) {
        return isFlavor(packageName, "upperu");
    }

    public static boolean isFlavorUpperV(String packageName) {
        return isFlavor(packageName, "upperv");
    }

    public static boolean isFlavorUpperW(String packageName) {
        return isFlavor(packageName, "upperw");
    }

    public static boolean isFlavorUpperX(String packageName) {
        return isFlavor(packageName, "upperx");
    }

    public static boolean isFlavorUpperY(String packageName) {
        return isFlavor(packageName, "uppery");
    }

    public static boolean isFlavorUpperZ(String packageName) {
        return isFlavor(packageName, "upperz");
    }
}
