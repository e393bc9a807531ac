package jp.co.cybelio.forme2.formeHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import jp.co.cybelio.forme2.formeHandler.element.Category;
import jp.co.cybelio.forme2.formeHandler.element.Term;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.TextAreaAccess;
import jp.co.cybelio.forme2.formeHandler.textAreaAccess.Utility;
import jp.co.cybelio.forme2.function.struct.interspace.Indent;
import jp.co.cybelio.forme2.function.struct.interspace.LineAperture;
import jp.co.cybelio.forme2.function.struct.location.TextAlign;
import jp.co.cybelio.forme2.function.struct.location.VerticalAlign;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.struct.ParagraphSilhouette;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;
import jp.co.cybelio.formeHandler.svf.expo.SVFExport;

import org.w3c.dom.Document;

public class FormeRequestHandler2 implements TextAreaAccess {
  private boolean showLog;
  private String[] fullFontIndexTable;
  private String[] halfFontIndexTable;
  private String[] colorIndexTable;

  // Resolves request targets for paragraphs and text areas.
  private class GET {

    private Object getPARLineSend(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      Map paragraphFunctionMap =
          paragraph.functions();
      LineAperture aperture =
          (LineAperture) paragraphFunctionMap.get("LineAperture");
      byte mode = aperture.mode();
      // An argsStart of -1 means no sub-key was given, so every field is returned together as one
      // parameter.
      if (-1 == argsStart) {
        double sendValue = aperture.value().doubleValue();
        String[] contentName = new String[2];
        contentName[0] = "send-type";
        String[] contentValue = new String[2];
        switch (mode) {
          case 0:
            contentValue[0] = "line-height-fix";
            contentName[1] = "send-value";
            break;
          case 1:
            contentValue[0] = "line-height-auto";
            contentName[1] = "send-ratio";
            // In proportional mode the stored value is a percentage, so it is sent as a ratio. For
            // example, 150 becomes 1.5.
            sendValue = sendValue / 100;
            break;
          case 2:
            contentValue[0] = "line-auto-least";
            contentName[1] = "send-value";
            /**
             * 段落で、行送りの情報が行送り（倍数）（最小値）の場合
             * 中継期に渡すのは
             * type=line-auto-least
             * value=
             */
            break;
          case 4:
            contentValue[0] = "line-auto-space";
            contentName[1] = "send-value";
            break;
          // Mode 3 and any unknown mode leave send-type and the second name null, while the value
          // is still filled in.
          default:
            break;
        }
        contentValue[1] = Double.toString(sendValue);
        return ParamUtil.getParam(contentName, contentValue);
      } else {
        if (true == is("send-type", methodName, argsStart)) {
          switch (mode) {
            case 0:
              return "line-height-fix";
            case 1:
              return "line-height-auto";
            case 2:
              return "line-auto-least";
            case 4:
              return "line-auto-space";
            default:
              return null;
          }
        } else if (true == is("send-value", methodName, argsStart)) {
          // send-value and send-ratio exclude each other. Only mode 1 yields a ratio.
          if (1 != mode) {
            return Double.toString(aperture.value().doubleValue());
          } else {
            return null;
          }
        } else if (true == is("send-ratio", methodName, argsStart)) {
          if (1 == mode) {
            return Double.toString(aperture.value().doubleValue() / 100);
          } else {
            return null;
          }
        } else {
          return null;
        }
      }
    }

    /**
     * Returns all five indent values when argsStart is -1, or else the one value named by the
     * sub-key.
     */
    private Object getPARIndnet(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      Map paragraphFunctionMap =
          paragraph.functions();
      Indent indent =
          (Indent) paragraphFunctionMap.get("Indent");
      if (-1 == argsStart) {
        String[] contentName = new String[5];
        contentName[0] = "start1st";
        contentName[1] = "start";
        contentName[2] = "end";
        contentName[3] = "before";
        contentName[4] = "after";
        String[] contentValue = new String[5];
        contentValue[0] = Double.toString(indent.left1st());
        contentValue[1] = Double.toString(indent.left());
        contentValue[2] = Double.toString(indent.right());
        contentValue[3] = Double.toString(indent.top());
        contentValue[4] = Double.toString(indent.bottom());
        return ParamUtil.getParam(contentName, contentValue);
      } else if (true == is("start1st", methodName, argsStart)) {
        return Double.toString(indent.left1st());
      } else if (true == is("start", methodName, argsStart)) {
        return Double.toString(indent.left());
      } else if (true == is("end", methodName, argsStart)) {
        return Double.toString(indent.right());
      } else if (true == is("before", methodName, argsStart)) {
        return Double.toString(indent.top());
      } else if (true == is("after", methodName, argsStart)) {
        return Double.toString(indent.bottom());
      } else {
        if (true == showLog) {
          System.out.println(errorMessageForTarget(Term.class, methodName,
              null));
        }
        return null;
      }
    }

    /**
     * Anything not bottom, middle or top, including an unset alignment, is reported as baseline.
     */
    private Object getPARTextVAlign(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      Map paragraphFunctions = paragraph
          .functions();
      VerticalAlign align = (VerticalAlign) paragraphFunctions
          .get("VerticalAlign");
      if (true == align.isBottom()) {
        return "bottom";
      } else if (true == align.isMiddle()) {
        return "middle";
      } else if (true == align.isTop()) {
        return "top";
      } else if (true == align.isBaseLine()) {
        return "baseline";
      } else {
        return "baseline";
      }
    }

    private Object getPARTextAlign(ParagraphSilhouette paragraph,
        String methodName, int argsStart) throws Exception {
      Map paragraphFunctions = paragraph
          .functions();
      TextAlign align = (TextAlign) paragraphFunctions
          .get("TextAlign");
      // Start maps to "left" and end maps to "right". An unrecognised alignment gives null.
      if (true == align.isCenter()) {
        return "center";
      } else if (true == align.isJustify()) {
        return "justify";
      } else if (true == align.isStart()) {
        return "left";
      } else if (true == align.isEnd()) {
        return "right";
      } else {
        return null;
      }
    }

    /**
     * Dispatches on the next key segment. Most branches advance the offset past the matched key
     * before delegating.
     */
    public Object getTAR(TextArea textArea, String methodName, int argsStart)
        throws Exception {
      if (true == is("font", methodName, argsStart)) {
        return getDefaultFont(textArea.textProperty(), methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("color", methodName, argsStart)) {
        return getDefaultColor(textArea.textProperty(), methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("text", methodName, argsStart)) {
        return getTARText(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("rect", methodName, argsStart)) {
        return getTARRect(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("padding", methodName, argsStart)) {
        return getTARPadding(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("forme-type", methodName, argsStart)) {
        return getTARFormeType(textArea, methodName,
            incrementOffset(methodName, argsStart));
      } else if (true == is("forme-element", methodName, argsStart)) {
        return getTARFormeElement(textArea);
      } else if (true == is("text-component", methodName, argsStart)) {
        return getTARTextAreaComponent(textArea, methodName, argsStart);
      } else if (true == is("to-interface", methodName, argsStart)) {
        // The interface is built from the id at segment 0, whatever argsStart is.
        return getTextAreaInterface(textArea, getID(methodName, 0));
      } else if (true == is("paragraph-setting", methodName, argsStart)) {
        return getParagraphSetting(textArea);
      } else {
        if (true == showLog) {
          System.out.println(errorMessageForTarget(Category.class,
              methodName, null));
        }
        return null;
      }
    }

    /**
     * The settings map is filled but never returned. The result is a list holding the paragraph,
     * or an empty list when there is none.
     */
    private Object getParagraphSetting(TextArea textArea) {
      ParagraphSilhouette paragraph = textArea.getParagraph();
      List<Object> value;
      if (null != paragraph) {
        Map<String, Object> settingMap = new HashMap<String, Object>();
        Map paragraphFunctions = paragraph
            .functions();
        Indent indent = (Indent) paragraphFunctions
            .get("Indent");
        settingMap.put("start1st", Double.toString(indent.left1st()));
        settingMap.put("start", Double.toString(indent.left()));
        settingMap.put("end", Double.toString(indent.right()));
        settingMap.put("before", Double.toString(indent.top()));
        settingMap.put("after", Double.toString(indent.bottom()));
        LineAperture aperture = (LineAperture) paragraphFunctions
            .get("LineAperture");
        settingMap.put("send-type", getLineSendType(aperture.mode()));
        // send-value and send-ratio exclude each other in the same way as in getPARLineSend.
        if (aperture.mode() != 1) {
          settingMap.put("send-value",
              Double.toString(aperture.value().doubleValue()));
        } else {
          settingMap.put("send-ratio",
              Double.toString(aperture.value().doubleValue() / 100));
        }
        settingMap.put("text-align", getTextAlign((TextAlign) paragraphFunctions
            .get("TextAlign")));
        settingMap.put("text-valign", getTextVAlign((VerticalAlign) paragraphFunctions
            .get("VerticalAlign")));
        value = new ArrayList<Object>(1);
        value.add(paragraph);
      } else {
        value = new ArrayList<Object>(0);
      }
      return value;
    }

    private String getTextVAlign(VerticalAlign align) {
      if (true == align.isBottom()) {
        return "bottom";
      } else if (true == align.isMiddle()) {
        return "middle";
      } else if (true == align.isTop()) {
        return "top";
      } else if (true == align.isBaseLine()) {
        return "baseline";
      } else {
        return "baseline";
      }
    }

    private String getTextAlign(TextAlign align) {
      if (true == align.isCenter()) {
        return "center";
      } else if (true == align.isJustify()) {
        return "justify";
      } else if (true == align.isStart()) {
        return "left";
      } else if (true == align.isEnd()) {
        return "right";
      } else {
        return null;
      }
    }

    private String getLineSendType(int aperture) {
      switch (aperture) {
        case 0:
          return "line-height-fix";
        case 1:
          return "line-height-auto";
        case 2:
          return "line-auto-least";
        case 4:
          return "line-auto-space";
        default:
          return null;
      }
    }

    /**
     * Returns a pair made of a request list and a parameter list with matching indexes. The order
     * is: init, rect, padding, the default font and colour, the text, then paragraph settings and
     * per-run overrides.
     */
    private Object getTextAreaInterface(TextArea target, String id) {
      List<Object> objectList = new LinkedList<Object>();
      List<Object> parameterList = new LinkedList<Object>();
      String typeName = "init";
      String[] methodType = new String[4];
      methodType[0] = typeName;
      methodType[1] = "region";
      methodType[2] = "create";
      methodType[3] = "text-area";
      // The create request takes the id as its parameter, which keeps the two lists aligned from
      // the first entry.
      objectList.add(CreateRequest.getRequest(methodType));
      parameterList.add(id);
      String[] regionType = { id, "region", "rect" };
      String[] keys = { "x", "y", "width", "height" };
      String[] values = { Double.toString(target.getAreaSizeX()),
          Double.toString(target.getAreaSizeY()),
          Double.toString(target.getAreaSizeWidth()),
          Double.toString(target.getAreaSizeHeight()), };
      prepareTextAreaInterface(regionType, keys, values, objectList,
          parameterList);
      regionType[2] = "padding";
      keys = new String[] { "top", "bottom", "left", "right" };
      values = new String[] { Double.toString(target.getPaddingTop()),
          Double.toString(target.getPaddingBottom()),
          Double.toString(target.getPaddingLeft()),
          Double.toString(target.getPaddingRight()), };
      prepareTextAreaInterface(regionType, keys, values, objectList,
          parameterList);

      methodType[0] = id;
      methodType[1] = "region";
      methodType[2] = "font";
      methodType[3] = "jName-index";
      String fJName = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "eName-index";
      String fEName = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "style";
      String fStyle = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "weight";
      String fWeight = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[3] = "size";
      String fSize = setRequestAndParameter(methodType, objectList,
          parameterList);
      methodType[2] = "color";
      methodType[3] = "foreground-index";
      String fColor = setRequestAndParameter4Color(methodType, objectList,
          parameterList);
      methodType[3] = "background-index";
      String bColor = setRequestAndParameter4Color(methodType, objectList,
          parameterList);
      methodType[2] = "text";
      methodType[3] = "no-tag-conversion";
      // The whole text is sent with no tag conversion. Styling is carried by the per-run requests
      // that follow.
      String text = getAllText(target);
      setRequestAndParameter(methodType, objectList, parameterList, text);

      ParagraphSilhouette paragraph = target.getParagraph();
      List<Object> parTypeList = new ArrayList<Object>(5);
      parTypeList.add(id);
      // Slot 1 holds a placeholder until a paragraph is found. It is replaced with the paragraph
      // id before any request is built from the list.
      parTypeList.add(void.class);
      String parId = null;
      if (null != paragraph) {
        /******** 段落の種類があるか ********/
        {
          StringBuffer temp = new StringBuffer(16);
          // Builds the paragraph id "paragraph[@0]", which always addresses the first paragraph.
          temp.append('p').append('a').append('r').append('a').append('g')
              .append('r').append('a').append('p').append('h').append('[')
              .append('@').append(0).append(']');
          parId = temp.toString();
        }
        parTypeList.set(1, parId);

        parTypeList.add("text-align");
        // 配置の設定
        setParameter((String[]) parTypeList.toArray(regionType), objectList,
            parameterList);
        parTypeList.set(2, "text-valign");
        setParameter((String[]) parTypeList.toArray(regionType), objectList,
            parameterList);
        parTypeList.set(2, "indent");
        parTypeList.add("start1st");
        // インデント・行送りの設定
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "start");
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "end");
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "before");
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "after");
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(2, "line-send");
        parTypeList.set(3, "send-type");
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "send-value");
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);
        parTypeList.set(3, "send-ratio");
        setParameter((String[]) parTypeList.toArray(methodType), objectList,
            parameterList);

        parTypeList.set(2, "font");
        parTypeList.set(3, "jName-index");
        String paraFJName = setParameter(
            (String[]) parTypeList.toArray(methodType), objectList,
            parameterList, fJName);
        parTypeList.set(3, "eName-index");
        String paraFEName = setParameter(
            (String[]) parTypeList.toArray(methodType), objectList,
            parameterList, fEName);
        parTypeList.set(3, "size");
        String paraFSize = setParameter(
            (String[]) parTypeList.toArray(methodType), objectList,
            parameterList, fSize);
        parTypeList.set(3, "style");
        String paraFStyle = setParameter(
            (String[]) parTypeList.toArray(methodType), objectList,
            parameterList, fStyle);
        parTypeList.set(3, "weight");
        String paraFWeight = setParameter(
            (String[]) parTypeList.toArray(methodType), objectList,
            parameterList, fWeight);
        parTypeList.set(2, "color");
        parTypeList.set(3, "foreground-index");
        String paraFColor = setColorParameter(
            (String[]) parTypeList.toArray(methodType), objectList,
            parameterList, fColor);
        parTypeList.set(3, "background-index");
        String paraBColor = setColorParameter(
            (String[]) parTypeList.toArray(methodType), objectList,
            parameterList, bColor);

        /******** テキストの種類があるか ********/
        TextSilhouette textSilhouette = paragraph.getText();
        CharSequence paraText = textSilhouette.text();
        // Per-run requests are built only for a paragraph with non-empty text. The property lists
        // read below must then exist, or the iterator calls throw.
        if ((null != paraText) && (1 <= paraText.length())) {
          Map textPropertyMap = textSilhouette
              .textProperty();
          List<?> fieldList = (List<?>) textSilhouette
              .userFieldDuration();
          // Each user field becomes a request with a null parameter, so objectList and
          // parameterList stay the same length.
          if (null != fieldList) {
            Iterator<?> itor = fieldList.iterator();
            regionType[0] = id;
            regionType[2] = "field";

            getField2Interface(objectList, parameterList, itor,
                regionType);
          }
          // 字体の設定
          methodType[0] = id;
          methodType[2] = "font";
          methodType[3] = "jName-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontNameAsian"))
                  .iterator(),
              methodType, paraFJName, 0);
          methodType[3] = "eName-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontNameLatin"))
                  .iterator(),
              methodType, paraFEName, 0);
          methodType[3] = "size";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontSize")).iterator(),
              methodType, Double.parseDouble(paraFSize), 0);
          methodType[3] = "style";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontStyle")).iterator(),
              methodType, paraFStyle, 0);
          methodType[3] = "weight";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("FontWeight")).iterator(),
              methodType, paraFWeight, 0);
          methodType[2] = "color";
          methodType[3] = "foreground-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("TextColor")).iterator(),
              methodType, paraFColor, 0);
          methodType[3] = "background-index";
          getText2Interface(objectList, parameterList,
              ((List<?>) textPropertyMap.get("TextBgColor"))
                  .iterator(),
              methodType, paraBColor, 0);
        }
      }
      return new Object[] { objectList, parameterList };
    }

    private void prepareTextAreaInterface(String[] methodType,
        String[] keys, String[] values, List<Object> reqList,
        List<Object> paraList) {
      reqList.add(CreateRequest.getRequest(methodType));
      paraList.add(ParamUtil.getParam(keys, values));
    }

    private void setParameter(String[] methodType, List<Object> reqList,
        List<Object> paraList) {
      Object methodToken = CreateRequest.getRequest(methodType);
      reqList.add(methodToken);
      Object parameterList = FormeRequestHandler2.this
          .get(methodToken);
      // Only the first element of the get result is used. The request is always added, whatever
      // that value is.
      Object parameter = ((List<?>) parameterList).get(0);
      paraList.add(parameter);
    }

    private String setParameter(String[] methodType, List<Object> reqList,
        List<Object> paraList, String parameter) {
      Object methodToken = CreateRequest.getRequest(methodType);
      Object parameterList = FormeRequestHandler2.this
          .get(methodToken);
      Object param = ((List<?>) parameterList).get(0);
      String paramString = (String) param;
      // Here the request is kept only when the paragraph value equals the text-area default passed
      // in. The per-run calls later emit only the runs that differ from the returned paragraph
      // value.
      if (true == paramString.equals(parameter)) {
        reqList.add(methodToken);
        paraList.add(paramString);
      }
      return paramString;
    }

    private String setColorParameter(String[] methodType, List<Object> reqList,
        List<Object> paraList, String parameter) {
      Object methodToken = CreateRequest.getRequest(methodType);
      Object parameterList = FormeRequestHandler2.this
          .get(methodToken);
      Object param = ((List<?>) parameterList).get(0);
      try {

        // A null get result, or a null first element, makes toString throw, and the catch turns
        // that into a null return. The callers then pass that null on as the compare value.
        String paramString = param.toString();
        if (true == paramString.equals(parameter)) {
          reqList.add(methodToken);
          paraList.add(paramString);
        }
        return paramString;
      } catch (NullPointerException e) {
        return null;
      }
    }

    private void getText2Interface(List<Object> reqList,
        List<Object> paraList, Iterator<?> itor, String[] methodType,
        String parameter, int count) {
      while (true == itor.hasNext()) {
        BoundingAbility font = (BoundingAbility) itor.next();
        // Each run is addressed as "text[start-end]", with its bounds shifted by count. For
        // example, bounds 3 to 7 with count 0 give "text[3-7]".
        methodType[1] = toBoundExpression(font, count);
        Object methodToken = CreateRequest.getRequest(methodType);
        Object parameterList = FormeRequestHandler2.this
            .get(methodToken);
        Object parm = ((List<?>) parameterList).get(0);
        // Unlike the size overload, this one always calls get for each run, and it emits only the
        // runs whose value differs from the paragraph value. A null parameter throws here.
        if (false == parameter.equals(parm)) {
          reqList.add(methodToken);
          paraList.add(parm);
        }
      }
    }

    private void getText2Interface(List<Object> reqList,
        List<Object> paraList, Iterator<?> itor, String[] methodType,
        double parameter, int count) {
      while (true == itor.hasNext()) {
        ODFProperty property = (ODFProperty) itor.next();
        String paraNum = property.odfValue().toString();
        // Drops the last two characters of the value, which is taken to end in a two-letter unit
        // suffix. For example, "10.5pt" gives "10.5". A value shorter than two characters throws
        // here.
        paraNum = paraNum.substring(0, paraNum.length() - 2);
        double param = Double.parseDouble(paraNum);
        // A run is emitted only when its size differs from the paragraph size by more than 0.01.
        // For example, paragraph 10.5 and run 10.505 emits nothing, while 10.5 and 11.0 emits the
        // run as a "text[start-end]" request.
        if ((parameter != param)
            && (Math.abs(parameter - param) > (1 / 100d))) {
          methodType[1] = toBoundExpression((BoundingAbility) property, count);
          Object methodToken = CreateRequest.getRequest(methodType);
          reqList.add(methodToken);
          paraList.add(paraNum);
        }
      }
    }

    private void getField2Interface(List<Object> reqList,
        List<Object> paraList, Iterator<?> itor, String[] methodType) {
      while (true == itor.hasNext()) {
        BoundingAbility userfield = (BoundingAbility) itor.next();
        methodType[1] = toBoundExpression(userfield, 0);
        Object methodToken = CreateRequest.getRequest(methodType);
        reqList.add(methodToken);
        paraList.add(null);
      }
    }

    /**
     * The request token is added first, then its current value. A null get result throws here.
     */
    private String setRequestAndParameter(String[] methodType,
        List<Object> reqList, List<Object> paraList) {
      Object methodToken = CreateRequest.getRequest(methodType);
      reqList.add(methodToken);
      String parameter = FormeRequestHandler2.this.get(methodToken)
          .toString();
      paraList.add(parameter);
      return parameter;
    }

    private void setRequestAndParameter(String[] methodType,
        List<Object> reqList, List<Object> paraList,
        String parameter) {
      Object methodToken = CreateRequest.getRequest(methodType);
      reqList.add(methodToken);
      paraList.add(parameter);
    }

    private String setRequestAndParameter4Color(String[] methodType,
        List<Object> reqList, List<Object> paraList) {
      Object methodToken = CreateRequest.getRequest(methodType);
      // The request token is added before the lookup. If toString throws on a null result, the
      // token is already in reqList with no matching parameter, so the two lists end up with
      // different lengths.
      try {
        reqList.add(methodToken);
        String parameter = FormeRequestHandler2.this
            .get(methodToken).toString();
        paraList.add(parameter);
        return parameter;
      } catch (NullPointerException e) {
        return null;
      }
    }

    private String toBoundExpression(BoundingAbility font, int offset) {
      StringBuffer temp = new StringBuffer(16);
      temp.append('t').append('e').append('x').append('t').append('[')
          .append(font.boundStart() + offset).append('-')
          .append(font.boundEnd() + offset).append(']');
      return temp.toString();
    }

    /**
     * Only text areas with a paragraph have components. A "setting-value" sub-key returns the
     * setting values, and any other key reads the text components.
     */
    private Object getTARTextAreaComponent(TextArea textArea,
        String methodName, int argsStart) {
      ParagraphSilhouette paragraph = textArea.getParagraph();
      if (null != paragraph) {
        int argsStart2 = incrementOffset(methodName, argsStart);
        if (true == is("setting-value", methodName, argsStart2)) {
          // 設定値の取得
          return Utility.creatFormeComponentListForSetting(textArea);
        } else {
          return getTARText_Comp(textArea, methodName, argsStart2);
        }
      } else {
        return null;
      }
    }

    /**
     * Font names and colours in the document are rewritten to their table indexes before the root
     * element is returned. This changes the text area's document itself.
     */
    private Object getTARFormeElement(TextArea textArea) throws Exception,
        NoSuchMethodException {
      ParagraphSilhouette paragraph = textArea.getParagraph();
      if (null != paragraph) {
        // Null is returned when there is no paragraph.
        Document odx = textArea.getODx();
        ((SVFExport) getExporter()).toFontName4Style(odx,
            fullFontIndexTable, halfFontIndexTable);
        ((SVFExport) getExporter()).toColor(odx, colorIndexTable);

        return odx.getDocumentElement();
      } else {
        return null;
      }
    }

    private Object getDefaultFont(Map fontPropertyMap,
        String methodName, int argsStart) {
      // FontSize has its two-character unit suffix removed. For example, "12pt" becomes "12".
      if (-1 == argsStart) {
        String fontSize = ((ODFProperty) fontPropertyMap.get("FontSize"))
            .odfValue();
        return ParamUtil.getParam(
            new String[] { "jName", "eName", "size", "style", "weight" },
            new String[] {
                ((ODFProperty) fontPropertyMap.get("FontNameAsian"))
                    .odfValue(),
                ((ODFProperty) fontPropertyMap.get("FontNameLatin"))
                    .odfValue(),
                fontSize.substring(0, fontSize.length() - 2),
                ((ODFProperty) fontPropertyMap.get("FontStyle")).odfValue(),
                ((ODFProperty) fontPropertyMap.get("FontWeight")).odfValue() });
      } else if (true == is("jName", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontNameAsian")).odfValue();
      } else if (true == is("eName", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontNameLatin")).odfValue();
      } else if (true == is("jName-index", methodName, argsStart)) {
        String font = ((ODFProperty) fontPropertyMap.get("FontNameAsian"))
            .odfValue();
        return getFontByIndex(fullFontIndexTable, font);
      } else if (true == is("eName-index", methodName, argsStart)) {
        String font = ((ODFProperty) fontPropertyMap.get("FontNameLatin"))
            .odfValue();
        try {
          // When the Latin font equals the Asian font, the Latin font is looked up as "なし". If
          // either name is null, the lookup uses the Latin name unchanged.
          if (true == font.equals(((ODFProperty) fontPropertyMap
              .get("FontNameAsian")).odfValue())) {
            font = "なし";
          }
        } catch (NullPointerException e) {
        }
        return getFontByIndex(halfFontIndexTable, font);
      } else if (true == is("size", methodName, argsStart)) {
        String fontSize = ((ODFProperty) fontPropertyMap.get("FontSize"))
            .odfValue();
        // The size is parsed as a float and then widened, so it may show float rounding when
        // turned back into a string.
        double size = Float.parseFloat(fontSize.substring(0,
            fontSize.length() - 2));
        return Double.toString(size);
      } else if (true == is("style", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontStyle")).odfValue();
      } else if (true == is("weight", methodName, argsStart)) {
        return ((ODFProperty) fontPropertyMap.get("FontWeight")).odfValue();
      } else {
        if (true == showLog) {
          System.out.println(errorMessageForTarget(Term.class, methodName,
              null));
        }
        return null;
      }
    }
  }
}
