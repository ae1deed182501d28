/*
 * Shows one message in detail. onCreate sets the layout and then runs loadMessage, which reads the
 * message keys from the launching Intent and looks the message up through MessageManager. It then
 * fills the title, avatar, text or picture body, date and state views, and closes the screen if
 * the lookup fails. The box type decides the state text and whether forward or reply is offered. A
 * single onClick, registered on the buttons during loadMessage, dispatches by view id to dial,
 * view picture, delete, reply, forward or the speekup screen.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.kx.adapter.FaceGridAdapter;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.people.Contact;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.Date;

public class SingleMsgDetailActivity extends Activity implements OnClickListener
{
    private static final String TAG = "SingleMsgDetailActivity";
    private String messageid;
    /**
     * Box type from the "messageboxtype" extra, 0 when absent. Type 1 marks an unread message
     * read, and type 2 selects the real status text and the forward button.
     */
    private int msgboxtype = 0;
    private int msgtype = 0;
	private int msgisstranger = 0;
    private String phoneNumber = "";
	private Date msgdate;
	private ImageView avatarView;
	/**
	 * Set by loadMessage; the forward and speekup branches of onClick read its body, which relies
	 * on the lookup having succeeded.
	 */
	ChatMessage message;
	private static int position = -1;
	
	private void loadMessage()
	{
        Intent intent = getIntent();
        messageid = intent.getStringExtra("messageid");
        msgboxtype = intent.getIntExtra("messageboxtype", 0);
        msgtype = intent.getIntExtra("messagetype", 0);
		msgisstranger = intent.getIntExtra("messageisstranger", 0);
        msgdate = (Date)intent.getSerializableExtra("messagedate");
        
        // Message type, box type and id together identify the message; each may be the Intent
        // default (0 or null) if the launcher left it out.
        message = MessageManager.getInstance().queryMessage(msgtype, msgboxtype, messageid);
        // Without a message nothing below can be filled, so the activity closes and returns before
        // touching any view.
        if(message == null){
        	KxLog.logDebug(TAG, "message not found for msgType="+msgtype+", boxType="+msgboxtype+", msgId="+messageid);
        	finish();
        	return;
        }
        // Only an unread message in box type 1 is marked read; null is passed straight through as
        // the second argument.
        if(msgboxtype == 1
        		&& message.getReadState() == 0){
        	//标记已读
            MessageManager.getInstance().markMessageRead(message, null);
        }
        phoneNumber = message.getAddress();
        Contact contact = message.getContact();
        TextView nameView = (TextView)findViewById(R.id.title_text);
        // A contact without a name falls back to the address, so the number then appears both as
        // the title and in msg_created_from.
        if(contact.getName() != null){
        	nameView.setText(contact.getName());
        }else{
        	nameView.setText(phoneNumber);
        }
		TextView phoneView =(TextView)findViewById(R.id.msg_created_from);
        phoneView.setText(phoneNumber);
		ImageButton title_back_button = (ImageButton)findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(this);
        avatarView = (ImageView)findViewById(R.id.avatar);
        SoftReference<Bitmap> bitmapRef = null;
        // The avatar is set only when getAvatar returns a bitmap; otherwise the ImageView keeps
        // what the layout defines.
        Bitmap avatar = contact.getAvatar(this);
        if(avatar != null){
        	bitmapRef = new SoftReference<Bitmap>(avatar);
        }
        if(bitmapRef!= null && bitmapRef.get() != null){
        	avatarView.setImageBitmap(bitmapRef.get());
        }
        Object body = message.getBody();
        
        //-------------------------------------------------------------
        // Text body
        if(body instanceof String){
            // Text bodies go through FaceGridAdapter.setFaceText rather than setText; a non-String
            // body leaves msg_content as the layout has it.
            TextView textBody = (TextView) findViewById(R.id.msg_content);
            FaceGridAdapter.setFaceText(this, textBody, body.toString());
        }
        //-------------------------------------------------------------
        // Picture body
        ImageView imageBody = (ImageView)findViewById(R.id.image_content);
        Button saveImagebody = (Button)findViewById(R.id.copy_image_button);
        // Both picture views start hidden, so only picture messages show them, and the save button
        // appears only when the picture has a URL.
        imageBody.setVisibility(View.GONE);saveImagebody.setVisibility(View.GONE);
        if(message instanceof PictureMessage){
        	imageBody.setVisibility(View.VISIBLE);
            bitmapRef = null;
            Bitmap bodyBitmap = ((PictureMessage) message).getBitmap(this);
            if(bodyBitmap != null){
            	bitmapRef = new SoftReference<Bitmap>(bodyBitmap);
            }
            // A picture that cannot be loaded still shows the image area, with default_bg as a
            // placeholder.
            if(bitmapRef!= null && bitmapRef.get() != null) {
                imageBody.setImageBitmap(bitmapRef.get());
            }else{
            	imageBody.setImageResource(R.drawable.default_bg);
            }
            // A null or empty URL leaves the picture visible but not clickable. Otherwise the
            // image and the save button both carry the URL as their tag, which onClick reads back.
            if(((PictureMessage) message).getUrl() != null && !((PictureMessage) message).getUrl().equals("")){
            	saveImagebody.setVisibility(View.VISIBLE);
            	saveImagebody.setOnClickListener(this);
                imageBody.setOnClickListener(this);
                imageBody.setTag(((PictureMessage) message).getUrl());
                saveImagebody.setTag(((PictureMessage) message).getUrl());
            }

        }
        String dateText = Util.formatDate(this, message.getDate(), 1061);
        ((TextView)findViewById(R.id.msg_created_on)).setText(dateText);
        Resources res = getResources();
        // Box type 2 shows the message's own status; every other box type passes -5 as the status
        // to getMessageStateText.
        if(msgboxtype == 2){
            String status = Util.getMessageStateText(res, message.getVersion(), message.getType(), message.getStatus());
            ((TextView)findViewById(R.id.msg_state)).setText(status);
        }else if(msgboxtype == 4){
        	((TextView)findViewById(R.id.msg_state)).setText(Util.getMessageStateText(res, message.getVersion(), message.getType(), -5));
        }else{
        	((TextView)findViewById(R.id.msg_state)).setText(Util.getMessageStateText(res, message.getVersion(), message.getType(), -5));
        }
        
        findViewById(R.id.dial_button).setOnClickListener(this);
        findViewById(R.id.delete_button).setOnClickListener(this);
        findViewById(R.id.speekup_button).setOnClickListener(this);
        forwardButton = (ImageView)findViewById(R.id.forward);
        replyButton = (ImageView)findViewById(R.id.reply);
        // Box type 2 offers only forward, and any other box type only reply; only the visible one
        // gets the click listener.
        if(msgboxtype == 2){
        	forwardButton.setVisibility(View.VISIBLE);
        	replyButton.setVisibility(View.GONE);forwardButton.setOnClickListener(this);
        }else{
        	forwardButton.setVisibility(View.GONE);
        	replyButton.setVisibility(View.VISIBLE);replyButton.setOnClickListener(this);
        }
	}
	private ImageView forwardButton;
	
	private ImageView replyButton;
	
	/**
	 * Case-sensitive suffix test, so "a.JPG" gives false; a null url throws NullPointerException.
	 */
	public boolean isImageFile(String url){
		return url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")
				|| url.endsWith(".bmp") || url.endsWith(".gif");
	}
	
    /**
     * Each branch returns, so ids not listed here do nothing.
     */
    public void onClick(View v)
    {
        String url = null;
        SoftReference<Bitmap> bitmapRef=null;
        switch(v.getId())
        {
            case R.id.dial_button:
                Util.dial(this, phoneNumber);
            return;
            case R.id.title_back_button:
            	finish();
            return;
            case R.id.image_content:
            case R.id.copy_image_button:
                url = (String) v.getTag();
                if(url != null){
                	Bitmap bitmap = null;
                	if(url.startsWith("content://")){
                		bitmap = Util.decodeUriBitmap(this, this, Uri.parse(url));
                	}else{
                		bitmap = Util.decodeFileBitmap(url);
                	}
                	if(bitmap != null){
                		bitmapRef = new SoftReference<Bitmap>(bitmap);
                	}
                	if(bitmapRef!= null && bitmapRef.get() != null) {
            			// The bitmap travels through the static PicViewerActivity.pendingBitmap,
            			// not the Intent, so it is set before the viewer starts; the viewer is
            			// addressed by an explicit component name.
            			PicViewerActivity.pendingBitmap = bitmapRef.get();
            			Intent it = new Intent();
            			it.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.PicViewerActivity"));
            			startActivity(it);
            		}
                }
            return;
            case R.id.delete_button:
                View view = this.getLayoutInflater().inflate(R.layout.dialoghavebtn, null);
                AlertDialog dialog2 = new AlertDialog.Builder(this).create();
                // show() comes before setContentView so the dialog window exists; the title,
                // message and buttons are looked up only after the custom layout replaces the
                // content.
                dialog2.show();
                dialog2.getWindow().setContentView(view);
                TextView alert_title = (TextView)dialog2.findViewById(R.id.dialog_title);
                alert_title.setText(R.string.delete_single_msg_message);
                TextView alert_msg = (TextView)dialog2.findViewById(R.id.dialog_message);
                alert_msg.setText(R.string.delete_single_msg_confirm);
                Button confirmbtn = (Button)dialog2.findViewById(R.id.ok);
                confirmbtn.setOnClickListener(new DeleteMessageConfirmListener(this,dialog2));
                Button cancelbtn = (Button)dialog2.findViewById(R.id.cancle);
                cancelbtn.setOnClickListener(new DismissDialogClickListener(this,dialog2));
            return;
            case R.id.reply:
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("phonenum", phoneNumber);
                // Reply opens a chat with the sender and an empty draft.
                intent.putExtra("msg_content", "");
                startActivity(intent);
            return;
            case R.id.forward:
                Object msgbody = message.getBody();
                // Only text bodies are forwarded, so a click on a picture message does nothing.
                if(msgbody instanceof String){
                    Intent intent2 = new Intent(this,ChatActivity.class);
                    intent2.putExtra("msg_content", (String)msgbody);
                    intent2.putExtra("phonenum", phoneNumber);
                    startActivity(intent2);
                }
            return;
        case R.id.speekup_button:
        	String msg;
        	Object msgbodys = message.getBody();
            // Only a text body is passed on, as "msg_content", to Baidukx_NewMsgActivity.
            if(msgbodys instanceof String){
            	msg = (String)(msgbodys);
            	Intent intent3 = new Intent();
            	intent3.setComponent(new ComponentName(this, Baidukx_NewMsgActivity.class));
            	intent3.putExtra("msg_content", msg);
                startActivity(intent3);
            }
            
            return;
        }
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and the layout must be in place
		// before loadMessage looks up its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msgdetail);
        loadMessage();
    }

    protected void onPause()
    {
        super.onPause();
        // Statistics are flushed when the activity leaves the foreground and sent again when it
        // returns.
        StatisticsAgent.flushStats(this);
    }

    protected void onResume()
    {
        super.onResume();
        StatisticsAgent.sendStats(this);
    }
    
  
}
