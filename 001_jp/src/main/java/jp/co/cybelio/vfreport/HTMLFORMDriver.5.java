package jp.co.cybelio.vfreport;

/**
 * Driver that writes report form fields out as HTML. Each field written is also recorded in the
 * field table.
 */
public class HTMLFORMDriver extends MultiByteCharacterHandler {

  /**
   * Attribute to save string in case use OnMouseUp event
   */
  protected String fJSOnMouseUp = "";

  /**
   * Attribute to save string in case use OnMouseDown event
   */
  protected String fJSOnMouseDown = "";

  /**
   * Attribute to save string in case use OnMouseOver event
   */
  protected String fJSOnMouseOver = "";

  /**
   * Attribute to save string in case use OnMouseOut event
   */
  protected String fJSOnMouseOut = "";

  /**
   * Attribute to save string in case use OnFocus event
   */
  protected String fJSOnFocus = "";

  /**
   * Attribute to save string in case use OnBlur event
   */
  protected String fJSOnBlur = "";

  /**
   * Attribute to save string in case use OnChange event
   */
  protected String fJSOnChange = "";

  /**
   * Attribute to store Tooltip string
   */
  protected String fToolTip = "";

  /**
   * It stores the form field data
   */
  private String fFieldData[][];

  /**
   * counter to store the form field nums
   */
  private int fFieldDataCount;

  /**
   * Output <INPUT TYPE=TEXT>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param separator separater mark for array (example is &)
   * @param color render color (RGB(red,green,blue) each is value of 0-255)
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param maxLength max length of input character
   * @param calcName name of the calc field the field is bound to (blank=none)
   * @param indexed if field is array object return TRUE, if non-array return FALSE
   * @param changeType kind of calculation (1=calc, 2=sum, 3=max, 4=min)
   * @param value default value
   * @param numberArg first argument of the number check
   * @param numberFlag second argument of the number check (blank=none)
   * @param borderWidth border width
   * @param fontFamily fontfamily
   * @param tabIndex number of Tab order
   * @param textAlign text alignment (left or center or right)
   * @param js JavaScript
   * @param imeMode IME mode
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param sumFlag flag passed to the sum function
   * @param kind 1 for a password field
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   */
  public void tagInputText(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String separator,
    String color,
    String bgColor,
    String borderColor,
    int maxLength,
    String calcName,
    boolean indexed,
    String changeType,
    String value,
    String numberArg,
    String numberFlag,
    String borderWidth,
    String fontFamily,
    int tabIndex,
    String textAlign,
    String js,
    int imeMode,
    String hidden,
    int mode,
    boolean sumFlag,
    int kind,
    int ttop,
    int tleft) {
    String k = "";
    String sumFlagCopy = "" + sumFlag;
    if (kind == 1) {
      k = "PASSWORD";
    } else {
      k = "TEXT";
    }
    output(
      "<SPAN STYLE=\"left: "
        + left
        + "px"
        + ";top: "
        + top
        + "px;position:absolute;z-index:1\">");
    if (indexed == false) {
      output("<INPUT TYPE=" + k + " NAME=" + name);
      // The table keeps only the base name, even for indexed fields, so every element of an array
      // shares one name in column 0.
      fFieldData[fFieldDataCount][0] = name;
    } else {
      // Indexed names are numbered from one: index 0 with separator "&" gives name&1.
      output(
        "<INPUT TYPE=" + k + " NAME=" + name + separator + (index + 1));
      fFieldData[fFieldDataCount][0] = name;
    }
    // Every field appends one six-column row to fFieldData and advances fFieldDataCount; the table
    // must be sized for all fields, since no bound is checked here. Columns are name, tleft, ttop,
    // kind, mode, group.
    fFieldData[fFieldDataCount][1] = "" + tleft;
    fFieldData[fFieldDataCount][2] = "" + ttop;
    // Column 3 holds the field kind: 0 for text and password, 1 for button, 2 for checkbox, 3 for
    // radio.
    fFieldData[fFieldDataCount][3] = "0";
    fFieldData[fFieldDataCount][4] = "" + mode;
    fFieldData[fFieldDataCount][5] = "";
    fFieldDataCount++;
    if (maxLength != 0) {
      output(" MAXLENGTH=" + maxLength);
    }
    // read-only and disabled fields are taken out of the tab order
    if (mode >= 3) {
      tabIndex = -1;
    }
    output(" TABINDEX=" + tabIndex);
    boolean allSpace = true;
    // A value made only of space characters is treated as empty, so no VALUE attribute is written
    // for it; tabs and other whitespace do count as content.
    if (value.length() != 0) {
      for (int i = 0; i < value.length(); i++) {
        if (value.charAt(i) != ' ') {
          allSpace = false;
          break;
        }
      }
      if (allSpace) {
        value = "";
      }
    }
    if (!(value.equals(""))) {
      output(" VALUE=\"");
      try {
        output(escapeAttribute(value));
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("\"");
    }
    if (mode == 4) {
      output(" DISABLED");
    }
    if (mode == 3) {
      output(" READONLY");
    }
    output(
      " STYLE=\"width: "
        + width
        + "px;height: "
        + height
        + "px;font-size: "
        + fontSize
        + "px");
    if (!color.equals("")) {
      output(";color: RGB(" + color + ")");
    }
    if (!bgColor.equals("")) {
      output(";background-color: RGB(" + bgColor + ")");
    }
    if (!borderColor.equals("")) {
      output(";border-color: RGB(" + borderColor + ")");
    }
    if (!borderWidth.equals("1")) {
      // The written width is one more than the given one, with no unit: "2" gives border-width: 3.
      // Only "1" skips the entry. A non-numeric string throws NumberFormatException out of this
      // method, after the table row is already counted.
      output(";border-width: " + (Integer.parseInt(borderWidth) + 1));
    }
    if (!fontFamily.equals("")) {
      output(";font-family:");
      try {
        output(fontFamily);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (!textAlign.equals("")) {
      output(";text-align: " + textAlign);
    }
    // The IME style text comes from setIMEcontrol and is always appended, even for password
    // fields.
    output(";" + setIMEcontrol(imeMode));
    if (hidden.equals("1")) {
      output(";visibility: hidden");
    }
    output("\"");

    // The calc or sum call and the number check share one OnChange attribute. With a calc name,
    // the attribute's closing quote is written in the branch below. For a changeType outside 1 to
    // 4, no OnChange is opened, but a number check or a lone quote is still appended.
    if (!calcName.equals("")) {
      if (changeType.equals("1")) {
        output(" OnChange=\"" + "jp_co_cybelio_eforms_calc_" + calcName + "()");
      } else if (changeType.equals("2")) {
        // With calcName "T" and sumFlag true, this writes jp_co_cybelio_eforms_sum_T('T',true).
        output(
          " OnChange=\""
            + "jp_co_cybelio_eforms_sum_"
            + calcName
            + "('"
            + calcName
            + "',"
            + sumFlagCopy
            + ")");
      } else if (changeType.equals("3")) {
        output(" OnChange=\"" + "jp_co_cybelio_eforms_max_" + calcName + "()");
      } else if (changeType.equals("4")) {
        output(" OnChange=\"" + "jp_co_cybelio_eforms_min_" + calcName + "()");
      }
      if (!numberFlag.equals("")) {
        output(
          ",jp_co_cybelio_eforms_numberChecked(this.value,"
            + numberArg
            + ","
            + numberFlag
            + ")\"");
      } else {
        output("\"");
      }
    } else {
      // Without a calc name, the number check gets its own complete OnChange attribute.
      if (!numberFlag.equals("")) {
        output(
          " OnChange=\"jp_co_cybelio_eforms_numberChecked(this.value,"
            + numberArg
            + ","
            + numberFlag
            + ")\"");
      }
    }
    // initJS fills the fJS fields from js. Their values are written raw inside single quotes, so a
    // handler containing a single quote ends the attribute early.
    initJS(js);
    if (!fJSOnMouseUp.equals("")) {
      output(" OnMouseUp='");
      try {
        output(fJSOnMouseUp);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnMouseDown.equals("")) {
      output(" OnMouseDown='");
      try {
        output(fJSOnMouseDown);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnFocus.equals("")) {
      output(" OnFocus='");
      try {
        output(fJSOnFocus);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnBlur.equals("")) {
      output(" OnBlur='");
      try {
        output(fJSOnBlur);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnMouseOver.equals("")) {
      output(" OnMouseOver='");
      try {
        output(fJSOnMouseOver);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    if (!fJSOnMouseOut.equals("")) {
      output(" OnMouseOut='");
      try {
        output(fJSOnMouseOut);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    // A script OnChange comes after any calc or number-check OnChange written above, so the tag
    // can carry two OnChange attributes.
    if (!fJSOnChange.equals("")) {
      output(" OnChange='");
      try {
        output(fJSOnChange);
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("'");
    }
    // Only the tooltip and the value are escaped; the style values and the names are written as
    // given.
    if (!fToolTip.equals("")) {
      output(" TITLE=\"");
      try {
        output(escapeAttribute(fToolTip));
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("\"");
    }
    output(">");

    output("</SPAN>\r\n");
  }

  /**
   * Output <INPUT TYPE=BUTTON>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param separator separater mark for array (example is &)
   * @param value default value
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param borderWidth border width
   * @param js JavaScript
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   * @param tabIndex number of Tab order
   */
  public void tagInputButton(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String separator,
    String value,
    String bgColor,
    String borderColor,
    String borderWidth,
    String js,
    String hidden,
    int mode,
    int ttop,
    int tleft,
    int tabIndex) {
    // Any exception, including a bad borderWidth, is printed and ends output there, which can
    // leave the SPAN and INPUT tags unclosed. The table row may already be counted by then.
    try {
      output(
        "<SPAN STYLE=\"left: "
          + left
          + "px"
          + ";top: "
          + top
          + "px;position:absolute;z-index:1\">");
      // Unlike text and checkbox fields, buttons use index as given, not index + 1, and index 0
      // means no suffix.
      if (index == 0) {
        output("<INPUT TYPE=BUTTON NAME=" + name);
        fFieldData[fFieldDataCount][0] = name;
      } else {
        output("<INPUT TYPE=BUTTON NAME=" + name + separator + index);
        fFieldData[fFieldDataCount][0] = name;
      }
      fFieldData[fFieldDataCount][1] = "" + tleft;
      fFieldData[fFieldDataCount][2] = "" + ttop;
      fFieldData[fFieldDataCount][3] = "1";
      fFieldData[fFieldDataCount][4] = "" + mode;
      fFieldData[fFieldDataCount][5] = "";
      fFieldDataCount++;
      if (mode == 4) {
        output(" DISABLED");
      }
      if (mode == 3) {
        output(" READONLY");
      }
      output(" TABINDEX=" + tabIndex);
      output(" VALUE=\"");
      output(escapeAttribute(value));
      output("\"");
      output(" STYLE=\"width: " + width + "px;height: " + height + "px;font-size: " + fontSize + "px");
      if (!bgColor.equals("")) {
        output(";background-color: RGB(" + bgColor + ")");
      }
      if (!borderColor.equals("")) {
        output(";border-color: RGB(" + borderColor + ")");
      }
      if (!borderWidth.equals("1")) {
        output(";border-width: " + (Integer.parseInt(borderWidth) + 1));
      }
      if (hidden.equals("1")) {
        output(";visibility: hidden");
      }
      output("\"");
      initJS(js);
      if (!fJSOnMouseUp.equals("")) {
        output(" OnMouseUp='");
        output(fJSOnMouseUp);
        output("'");
      }
      if (!fJSOnMouseDown.equals("")) {
        output(" OnMouseDown='");
        output(fJSOnMouseDown);
        output("'");
      }
      if (!fJSOnFocus.equals("")) {
        output(" OnFocus='");
        output(fJSOnFocus);
        output("'");
      }
      if (!fJSOnBlur.equals("")) {
        output(" OnBlur='");
        output(fJSOnBlur);
        output("'");
      }
      if (!fJSOnMouseOver.equals("")) {
        output(" OnMouseOver='");
        output(fJSOnMouseOver);
        output("'");
      }
      if (!fJSOnMouseOut.equals("")) {
        output(" OnMouseOut='");
        output(fJSOnMouseOut);
        output("'");
      }
      if (!fJSOnChange.equals("")) {
        output(" OnChange='");
        output(fJSOnChange);
        output("'");
      }
      if (!fToolTip.equals("")) {
        output(" TITLE=\"");
        output(escapeAttribute(fToolTip));
        output("\"");
      }
      output(">");
      output("</SPAN>\r\n");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Output <INPUT TYPE=RADIO>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param spare use repeat field (Y)
   * @param hasValue field values exist (Y)
   * @param checked status of the check (Y)
   * @param group group name of the field
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param js JavaScript
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param valueText Value for export format
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   * @param tabIndex number of Tab order
   */
  public void tagInputRadioButton(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String spare,
    String hasValue,
    String checked,
    String group,
    String bgColor,
    String borderColor,
    String js,
    String hidden,
    int mode,
    String valueText,
    int ttop,
    int tleft,
    int tabIndex) {
    output(
      "<SPAN STYLE=\"left: "
        + left
        + "px"
        + ";top: "
        + top
        + "px;position:absolute;z-index:1\">");
    // With no group, both branches write the same name, so index has no effect on the name. With a
    // group, the HTML name is the group, while the table keeps the field name in column 0 and the
    // group in column 5.
    if (group.equals("")) {
      if (index != 0) {
        output("<INPUT TYPE=RADIO NAME=" + name);
        fFieldData[fFieldDataCount][0] = name;
        fFieldData[fFieldDataCount][5] = name;
      } else {
        output("<INPUT TYPE=RADIO NAME=" + name);
        fFieldData[fFieldDataCount][0] = name;
        fFieldData[fFieldDataCount][5] = name;
      }
    } else {
      output("<INPUT TYPE=RADIO NAME=" + group);
      fFieldData[fFieldDataCount][0] = name;
      fFieldData[fFieldDataCount][5] = group;
    }
    fFieldData[fFieldDataCount][1] = "" + tleft;
    fFieldData[fFieldDataCount][2] = "" + ttop;
    fFieldData[fFieldDataCount][3] = "3";
    fFieldData[fFieldDataCount][4] = "" + mode;
    // Radio rows do not clear column 5, because it is set above to the name or the group.
    fFieldDataCount++;
    try {
      if (!(hasValue.equals(""))) {
        output(" VALUE=\"");
        // If hasValue is set but valueText is empty, the VALUE falls back to the index number.
        if (valueText.equals("")) {
          output("" + index);
        } else {
          output(escapeAttribute(valueText));
        }
        output("\"");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Checked state is shown only for the string "1", not for any other value.
    if (checked.equals("1")) {
      output(" CHECKED");
    }
    if (mode == 4) {
      output(" DISABLED");
    }
    if (mode == 3) {
      output(" READONLY");
    }
    output(" TABINDEX=" + tabIndex);
    output(
      " STYLE=\"width: "
        + width
        + "px;height: "
        + height
        + "px;font-size: "
        + fontSize
        + "px");
    if (!bgColor.equals("")) {
      output(";background-color: RGB(" + bgColor + ")");
    }
    if (!borderColor.equals("")) {
      output(";border-color: RGB(" + borderColor + ")");
    }
    if (hidden.equals("1")) {
      output(";visibility: hidden");
    }
    output("\"");
    initJS(js);
    try {
      if (!fJSOnMouseUp.equals("")) {
        output(" OnMouseUp='");
        output(fJSOnMouseUp);
        output("'");
      }
      if (!fJSOnMouseDown.equals("")) {
        output(" OnMouseDown='");
        output(fJSOnMouseDown);
        output("'");
      }
      if (!fJSOnFocus.equals("")) {
        output(" OnFocus='");
        output(fJSOnFocus);
        output("'");
      }
      if (!fJSOnBlur.equals("")) {
        output(" OnBlur='");
        output(fJSOnBlur);
        output("'");
      }
      if (!fJSOnMouseOver.equals("")) {
        output(" OnMouseOver='");
        output(fJSOnMouseOver);
        output("'");
      }
      if (!fJSOnMouseOut.equals("")) {
        output(" OnMouseOut='");
        output(fJSOnMouseOut);
        output("'");
      }
      if (!fJSOnChange.equals("")) {
        output(" OnChange='");
        output(fJSOnChange);
        output("'");
      }
      if (!fToolTip.equals("")) {
        output(" TITLE=\"");
        output(escapeAttribute(fToolTip));
        output("\"");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    output(">");
    output("</SPAN>\r\n");
  }

  /**
   * Output <INPUT TYPE=CHECKBOX>
   * @param name name of form field
   * @param reserved not used here
   * @param left left position of the field
   * @param top top position of the field
   * @param width width of the field
   * @param height height of the field
   * @param fontSize font size of the field
   * @param index field index for array
   * @param separator separater mark for array (example is &)
   * @param hasValue field values exist (Y)
   * @param checked status of the check (Y)
   * @param bgColor background color (RGB(red,green,blue) each is value of 0-255)
   * @param borderColor border color (RGB(red,green,blue) each is value of 0-255)
   * @param js JavaScript
   * @param hidden hiddn property
   * @param mode view or edit mode
   * @param valueText Value for export format
   * @param indexed if field is array object return TRUE, if non-array return FALSE
   * @param ttop top value recorded in the field table
   * @param tleft left value recorded in the field table
   * @param tabIndex number of Tab order
   */
  public void tagInputCheckBox(
    String name,
    int reserved,
    int left,
    int top,
    int width,
    int height,
    int fontSize,
    int index,
    String separator,
    String hasValue,
    String checked,
    String bgColor,
    String borderColor,
    String js,
    String hidden,
    int mode,
    String valueText,
    boolean indexed,
    int ttop,
    int tleft,
    int tabIndex) {
    output(
      "<SPAN STYLE=\"left: "
        + left
        + "px"
        + ";top: "
        + top
        + "px;position:absolute;z-index:1\">");
    // Checkbox array names are numbered from one, the same as text fields.
    if (indexed == false) {
      output("<INPUT TYPE=CHECKBOX NAME=" + name);
      fFieldData[fFieldDataCount][0] = name;
    } else {
      output(
        "<INPUT TYPE=CHECKBOX NAME=" + name + separator + (index + 1));
      fFieldData[fFieldDataCount][0] = name;
    }
    fFieldData[fFieldDataCount][1] = "" + tleft;
    fFieldData[fFieldDataCount][2] = "" + ttop;
    fFieldData[fFieldDataCount][3] = "2";
    fFieldData[fFieldDataCount][4] = "" + mode;
    fFieldData[fFieldDataCount][5] = "";
    fFieldDataCount++;
    output(" TABINDEX=" + tabIndex);
    // The VALUE is valueText, escaped, even when it is empty; unlike radio buttons, there is no
    // fallback to the index.
    if (!(hasValue.equals(""))) {
      output(" VALUE=\"");
      try {
        output(escapeAttribute(valueText));
      } catch (Exception e) {
        e.printStackTrace();
      }
      output("\"");
    }
    if (checked.equals("1")) {
      output(" CHECKED");
    }
    if (mode == 4) {
      output(" DISABLED");
    }
    if (mode == 3) {
      output(" READONLY");
    }
    output(
      " STYLE=\"width: "
        + width
        + "px;height: "
        + height
        + "px;font-size: "
        + fontSize
        + "px");
    if (!bgColor.equals("")) {
      output(";background-color: RGB(" + bgColor + ")");
    }
    if (!borderColor.equals("")) {
      output(";border-color: RGB(" + borderColor + ")");
    }
    if (hidden.equals("1")) {
      output(";visibility: hidden");
    }
    output("\"");
    initJS(js);
    try {
      if (!fJSOnMouseUp.equals("")) {
        output(" OnMouseUp='");
        output(fJSOnMouseUp);
        output("'");
      }
      if (!fJSOnMouseDown.equals("")) {
        output(" OnMouseDown='");
        output(fJSOnMouseDown);
        output("'");
      }
      if (!fJSOnFocus.equals("")) {
        output(" OnFocus='");
        output(fJSOnFocus);
        output("'");
      }
      if (!fJSOnBlur.equals("")) {
        output(" OnBlur='");
        output(fJSOnBlur);
        output("'");
      }
      if (!fJSOnMouseOver.equals("")) {
        output(" OnMouseOver='");
        output(fJSOnMouseOver);
        output("'");
      }
      if (!fJSOnMouseOut.equals("")) {
        output(" OnMouseOut='");
        output(fJSOnMouseOut);
        output("'");
      }
      if (!fJSOnChange.equals("")) {
        output(" OnChange='");
        output(fJSOnChange);
        output("'");
      }
      if (!fToolTip.equals("")) {
        output(" TITLE=\"");
        output(escapeAttribute(fToolTip));
        output("\"");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    output(">");
    output("</SPAN>\r\n");
  }

  /**
   * Encodes text for use inside an HTML attribute value.
   */
  private static String escapeAttribute(String s) {
    // Escapes all five characters that can end or open markup, covering values quoted with either
    // quote mark. A null argument throws NullPointerException.
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
