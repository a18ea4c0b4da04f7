/*
 * Keeps one shared object that holds a single callback for each of twelve chat UI listener types,
 * so code that registers handlers and code that fires events meet at the same place. Callers
 * obtain the object through getInstance, register a listener with a setter and read it back with
 * the matching getter. Each slot keeps only the most recent listener: a new set call replaces the
 * old one, and a slot never set reads as null, so readers must check before calling it. Because
 * the object sits in a static field, listeners stay reachable until replaced.
 */
package com.raltalix.qsapp.chat.ui.action;

import com.raltalix.qsapp.chat.ui.action.actionInterface.AtInputListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.AvatarClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.MessageClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.OnFragmentScrollEventListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.OnHeadItemClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.OnMsgLongClickItemListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.OnMsgLongClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.OnTextLinkClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.OnVideoLongClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.PictureLongClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.PluginMsgTypeClickListener;
import com.raltalix.qsapp.chat.ui.action.actionInterface.RightImgClickListener;

public class ActionManager {
    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static ActionManager actionManager;

    //消息单击
    private MessageClickListener messageClickListener;

    private OnHeadItemClickListener onHeadItemClickListener;

    private OnFragmentScrollEventListener onFragmentScrollEventListener;

    private OnTextLinkClickListener onTextLinkClickListener;

    private OnVideoLongClickListener onVideoLongClickListener;

    private OnMsgLongClickListener onMsgLongClickListener;

    private OnMsgLongClickItemListener onMsgLongClickItemListener;

    private RightImgClickListener rightImgClickListener;

    private PluginMsgTypeClickListener pluginMsgTypeClickListener;

    private AtInputListener atInputListener;

    private AvatarClickListener avatarClickListener;

    private PictureLongClickListener pictureLongClickListener;


    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ActionManager() {

    }

    /**
     * Creates the object only when the static field is still null, so every later call returns the
     * same object with the listeners registered earlier.
     */
    public static ActionManager getInstance() {
        if (actionManager == null) {
            actionManager = new ActionManager();
        }
        return actionManager;
    }


    /**
     * Returns null if no message click listener has been registered yet.
     */
    public MessageClickListener getMessageClickListener() {
        return messageClickListener;
    }

    /**
     * Overwrites any earlier listener rather than adding to it; passing null empties the slot.
     */
    public void setMessageClickListener(MessageClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;

    }


    /**
     * Like the other getters, returns the stored reference as is, possibly null.
     */
    public OnHeadItemClickListener getOnHeadItemClickListener() {
        return onHeadItemClickListener;
    }

    public void setOnHeadItemClickListener(OnHeadItemClickListener onHeadItemClickListener) {
        this.onHeadItemClickListener = onHeadItemClickListener;
    }

    public OnFragmentScrollEventListener getOnFragmentScrollEventListener() {
        return onFragmentScrollEventListener;
    }

    /**
     * A later registration silently replaces this listener for every reader of the shared object.
     */
    public void setOnFragmentScrollEventListener(OnFragmentScrollEventListener onFragmentScrollEventListener) {
        this.onFragmentScrollEventListener = onFragmentScrollEventListener;
    }

    public OnTextLinkClickListener getOnTextLinkClickListener() {
        return onTextLinkClickListener;
    }

    public void setOnTextLinkClickListener(OnTextLinkClickListener onTextLinkClickListener) {
        this.onTextLinkClickListener = onTextLinkClickListener;
    }

    public OnVideoLongClickListener getOnVideoLongClickListener() {
        return onVideoLongClickListener;
    }

    public void setOnVideoLongClickListener(OnVideoLongClickListener onVideoLongClickListener) {
        this.onVideoLongClickListener = onVideoLongClickListener;
    }

    public OnMsgLongClickListener getOnMsgLongClickListener() {
        return onMsgLongClickListener;
    }

    /**
     * Only one long-click listener exists at a time; whoever sets last wins.
     */
    public void setOnMsgLongClickListener(OnMsgLongClickListener onMsgLongClickListener) {
        this.onMsgLongClickListener = onMsgLongClickListener;
    }

    public OnMsgLongClickItemListener getOnMsgLongClickItemListener() {
        return onMsgLongClickItemListener;
    }

    public void setOnMsgLongClickItemListener(OnMsgLongClickItemListener onMsgLongClickItemListener) {
        this.onMsgLongClickItemListener = onMsgLongClickItemListener;
    }

    public RightImgClickListener getRightImgClickListener() {
        return rightImgClickListener;
    }

    public void setRightImgClickListener(RightImgClickListener rightImgClickListener) {
        this.rightImgClickListener = rightImgClickListener;
    }

    /**
     * Returns null until a plugin message type listener has been set.
     */
    public PluginMsgTypeClickListener getPluginMsgTypeClickListener() {
        return pluginMsgTypeClickListener;
    }

    public void setPluginMsgTypeClickListener(PluginMsgTypeClickListener pluginMsgTypeClickListener) {
        this.pluginMsgTypeClickListener = pluginMsgTypeClickListener;
    }


    public AtInputListener getAtInputListener() {
        return atInputListener;
    }

    /**
     * Stores the listener in the shared object, so it stays referenced after its caller is gone
     * unless cleared with null.
     */
    public void setAtInputListener(AtInputListener atInputListener) {
        this.atInputListener = atInputListener;
    }

    public AvatarClickListener getAvatarClickListener() {
        return avatarClickListener;
    }

    public void setAvatarClickListener(AvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    /**
     * Callers should treat a null result as no handler registered.
     */
    public PictureLongClickListener getPictureLongClickListener() {
        return pictureLongClickListener;
    }

    /**
     * Same replace-only rule as the other setters: the previous picture long-click listener is
     * dropped.
     */
    public void setPictureLongClickListener(PictureLongClickListener pictureLongClickListener) {
        this.pictureLongClickListener = pictureLongClickListener;
    }


}
