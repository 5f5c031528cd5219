/*
 * Builds the app's Android dialogs against a Context stored beforehand, with createDialog mapping
 * an integer id to one builder per dialog kind. The connection dialog reads the service code, host
 * and port into Config. It then uses two checkboxes to choose among a TCP connect, a cloud connect
 * or a plain network init, and saves Config. updateConnectionFields is shared by the dialog setup
 * and both checkbox listeners to lock or unlock the host and port fields and to switch the stored
 * mode flags. setContext must run before createDialog; without a Context, XPHandler is notified
 * and null is returned.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zalviza.core.Manager;

import com.tormetix.app.schoolbeautycome.R;

public class DialogFactory
{
	private static final String TAG = "DialogFactory";

	/**
	 * Ids accepted by createDialog; DIALOG_RESERVED_6 and DIALOG_RESERVED_8 match no case, so
	 * createDialog returns null for them.
	 */
	public static final int DIALOG_CONNECTION = 0x00020001;
	public static final int DIALOG_MESSAGE = 0x00020002;
	public static final int DIALOG_ERROR = 0x00020003;
	public static final int DIALOG_CONNECTION_FAILED = 0x00020004;
	public static final int DIALOG_LOGIN = 0x00020005;
	public static final int DIALOG_RESERVED_6 = 0x00020006;
	public static final int DIALOG_INFO = 0x00020007;
	public static final int DIALOG_RESERVED_8 = 0x00020008;

	/**
	 * Shared by every builder, including the listeners that run later, so dialogs are built
	 * against whichever Context was set last.
	 */
	private static Context mContext = null;

	public static void setContext(Context mv)
	{
		mContext = mv;
	}

	public static Dialog createDialog(int id)
	{
		// The connection, login and info builders take no message, so the null here is not used
		// for them.
		return createDialog(id, null);
	}

	public static Dialog createDialog(int id, String msg)
	{
		// Stays null when no Context is set or the id matches no case, so callers must handle a
		// null result.
		Dialog dialog = null;

		// 若储存的Context 为空,则通知XPHandler处理
		if (mContext == null)
		{
			android.os.Message m = new android.os.Message();
			m.what = XPHandler.MSG_NO_CONTEXT;
			XPHandler.getInstance().sendMessage(m);
		}

		else
		{
			switch (id)
			{

				case DIALOG_CONNECTION:
					dialog = createConnectionDialog();
					break;
				case DIALOG_MESSAGE:
					dialog = createMessageDialog(msg);
					break;
				case DIALOG_ERROR:
					dialog = createErrorDialog(msg);
					break;
				case DIALOG_CONNECTION_FAILED:
					dialog = createConnectionFailedDialog(msg);
					break;
				case DIALOG_LOGIN:
					dialog = createLoginDialog();
					break;
				case DIALOG_INFO:
					dialog = createInfoDialog();
					break;

			}
		}

		return dialog;
	}

	/**
	 *信息展示界面
	 * 
	 */
	private static Dialog createInfoDialog()
	{
		// A bare Dialog holding the info layout, with no title or buttons set here.
		Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.info);
		return dialog;
	}

	/**
	 * 连接设置窗口
	 */
	@SuppressLint("NewApi")
	private static Dialog createConnectionDialog()
	{
		// Inflated with no parent and used as the AlertDialog's custom view; the click listeners
		// capture it to read the edit fields at click time.
		final View mvConnectView = LayoutInflater.from(mContext).inflate(R.layout.connection_dialog, null);
		final CheckBox tcpCheckBox = (CheckBox) mvConnectView.findViewById(R.id.mvconnect_tcp_checkbox);
		final CheckBox cloudCheckBox = (CheckBox) mvConnectView.findViewById(R.id.mvconnect_checkbox);
		// The TCP box starts from the stored flag. The cloud box is set further down, after the
		// fields are filled, and that step may uncheck TCP through updateConnectionFields.
		if (Config.useTcp)
		{
			tcpCheckBox.setChecked(true);
		}
		else
		{
			tcpCheckBox.setChecked(false);
		}

		Dialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.connection_dialog_title).setView(mvConnectView).setPositiveButton(R.string.connection_dialog_connect, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Values are read on click, so edits made in the dialog are used, and they are
				// stored into Config before any validation.
				String serviceCode = ((EditText) mvConnectView.findViewById(R.id.mvcode_edit)).getText().toString();
				String host = ((EditText) mvConnectView.findViewById(R.id.mvhost_edit)).getText().toString();
				String port = ((EditText) mvConnectView.findViewById(R.id.mvport_edit)).getText().toString();

				Config.serviceCode = serviceCode;
				Config.host = host;
				Config.port = port;

				// The guard tests the stored Config.useTcp flag, not the TCP checkbox. In that
				// mode an empty port only shows a toast and skips both connecting and saving.
				if (Config.useTcp && (port == null || "".equals(port)))
				{
					Toast.makeText(mContext, "端口号不能为空!", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The branches are checked in order, so TCP wins over cloud. With neither box
					// checked, initNet runs with both flags cleared. For example, port "8080" with
					// a timeout of 10 gives connectVS(host, 8080, 10000, code, 0).
					if (tcpCheckBox.isChecked())
					{
						Config.useTcp = true;
						try
						{
							// parseInt throws NumberFormatException for a port such as "80a". It
							// is caught below with a toast, and Config.save still runs after the
							// catch.
							Manager.connectVS(host, Integer.parseInt(port), Config.timeout * 1000, Config.serviceCode, 0);
						}
						catch (NumberFormatException e)
						{
							Toast.makeText(mContext, "非法的端口号!", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}

					else if (cloudCheckBox.isChecked())
					{
						Config.useTcp = false;
						// Cloud mode connects to Config.cloudAddress and ignores the host and port
						// typed in.
						Manager.connectCloud(Config.cloudAddress,Config.timeout * 1000,Config.serviceCode,0);
					}

					else
					{
						Config.useCloud = false;
						Config.useTcp = false;
						try
						{
							Manager.initNet(host, Integer.parseInt(port), Config.timeout * 1000, Config.serviceCode, 0);
						}
						catch (NumberFormatException e)
						{
							Toast.makeText(mContext, "非法的端口号!", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}

					}

					//在保存数据
					Config.save();
				}
			}
		}).setNegativeButton(R.string.connection_dialog_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// click "Cancel" will close connection dialog
				if (tcpCheckBox.isChecked())
				{
					// Cancel copies no edited host, port or code into Config, but it still saves
					// the TCP flag taken from the checkbox.
					Config.useTcp = true;
				}
				else
					Config.useTcp = false;
				Config.save();
			}
		}).create();
		((EditText) mvConnectView.findViewById(R.id.mvcode_edit)).setText(Config.serviceCode);

		// Fields are filled from the current Config after create() but before the dialog is shown.
		final EditText hostEdit = (EditText) mvConnectView.findViewById(R.id.mvhost_edit);
		hostEdit.setText(Config.host);

		final EditText portEdit = (EditText) mvConnectView.findViewById(R.id.mvport_edit);
		portEdit.setText(Config.port);

		// Passing false takes the non-cloud branch, which sets Config.useTcp true and saves. So
		// opening the dialog outside cloud mode already stores TCP as the mode.
		if (true == Config.useCloud)
		{
			cloudCheckBox.setChecked(true);
			updateConnectionFields(true, hostEdit, portEdit, cloudCheckBox, tcpCheckBox);
		}
		else
		{
			cloudCheckBox.setChecked(false);
			updateConnectionFields(false, hostEdit, portEdit, cloudCheckBox, tcpCheckBox);
		}
		// The listeners are attached only after the initial setChecked calls, so those calls do
		// not fire them.
		cloudCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@SuppressLint("NewApi")
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				updateConnectionFields(isChecked, hostEdit, portEdit, cloudCheckBox, tcpCheckBox);
			}
		});
		tcpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only a TCP check reacts, and it leaves cloud mode by calling the helper with
				// false. Unchecking TCP changes nothing.
				if (isChecked)
				{
					boolean isNotChecked = !isChecked;
					updateConnectionFields(isNotChecked, hostEdit, portEdit, cloudCheckBox, tcpCheckBox);
				}
			}
		});

		return dialog;
	}

	/**
	 * Every call writes both mode flags and saves Config. In the cloud branch, unchecking TCP
	 * fires its listener, which ignores an uncheck. In the other branch, unchecking a checked
	 * cloud box fires the cloud listener with false, which runs this method once more with false
	 * and then stops, because the box is already unchecked.
	 */
	@SuppressLint("NewApi")
	private static void updateConnectionFields(boolean enabled, final EditText hostEdit, final EditText portEdit, CheckBox cloudCheckBox, CheckBox tcpCheckBox)
	{
		// true means cloud mode. TYPE_NULL blocks typing in host and port, and background alpha
		// 100 of 255 dims them.
		if (enabled)
		{
			hostEdit.setInputType(InputType.TYPE_NULL);
			hostEdit.getBackground().setAlpha(100);
			portEdit.setInputType(InputType.TYPE_NULL);
			portEdit.getBackground().setAlpha(100);

			//tcp check不可用
			tcpCheckBox.setChecked(false);
			tcpCheckBox.setAlpha(100);

			Config.useCloud = true;
			Config.useTcp = false;
		}

		else
		{
			// Reloading the stored host and port discards any unsaved typing in those fields.
			hostEdit.setText(Config.host);
			hostEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			hostEdit.getBackground().setAlpha(255);
			portEdit.setText(Config.port);
			portEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			portEdit.getBackground().setAlpha(255);
			cloudCheckBox.setChecked(false);
			tcpCheckBox.setAlpha(255);

			Config.useCloud = false;
			Config.useTcp = true;
		}
		// 保存数据
		Config.save();

	}

	/**
	 * 消息提示窗口
	 */
	private static Dialog createMessageDialog(String msg)
	{
		// AlertDialog closes itself when a button is clicked, so the empty listener only provides
		// the OK button.
		return new AlertDialog.Builder(mContext).setIcon(R.drawable.alert).setTitle(R.string.msg_dialog_title).setMessage(msg).setPositiveButton(R.string.msg_dialog_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		}).create();
	}

	/**
	 * 错误信息提示
	 */
	private static Dialog createErrorDialog(String msg)
	{
		return new AlertDialog.Builder(mContext).setIcon(R.drawable.stop).setTitle(R.string.error_dialog_title).setMessage(msg).setPositiveButton(R.string.error_dialog_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		}).create();
	}

	/**
	 * 连接失败信息提示
	 */
	private static Dialog createConnectionFailedDialog(String msg)
	{
		return new AlertDialog.Builder(mContext).setIcon(R.drawable.stop).setTitle(R.string.error_dialog_title).setMessage(msg).setPositiveButton(R.string.connection_failed_dialog_connect, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Builds a new connection dialog from the stored Context and shows it at once.
				createConnectionDialog().show();
			}
		}).setNegativeButton(R.string.connection_failed_dialog_exit, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Exiting is left to XPHandler through MSG_EXIT.
				Message m = new Message();
				m.what = XPHandler.MSG_EXIT;
				XPHandler.getInstance().sendMessage(m);
			}
		}).create();
	}

	/**
	 * 登录窗口
	 */
	private static Dialog createLoginDialog()
	{
		final View loginView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);

		// The credentials are stored and saved in Config before tryLogin, which also uses the
		// stored service code.
		Dialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.login_dialog_title).setView(loginView).setPositiveButton(R.string.login_dialog_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String userName = ((EditText) loginView.findViewById(R.id.mv_username_edit)).getText().toString();
				String password = ((EditText) loginView.findViewById(R.id.mv_password_edit)).getText().toString();
				Config.userName = userName;
				Config.password = password;
				Config.save();
				Manager.tryLogin(Config.userName, Config.password, Config.serviceCode);
			}
		}).setNegativeButton(R.string.login_dialog_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		}).create();

		((EditText) loginView.findViewById(R.id.mv_username_edit)).setText(Config.userName);
		((EditText) loginView.findViewById(R.id.mv_password_edit)).setText(Config.password);

		return dialog;
	}

	/**
	 * Unlike createDialog, this has no null-Context branch and shows the dialog immediately. The
	 * caller's listener handles confirm, while cancel only dismisses.
	 */
	static void showConfirmDialog(String message, DialogInterface.OnClickListener l)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setMessage(message);
		b.setTitle("提示");
		b.setPositiveButton(R.string.dialog_confirm, l);
		b.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				dialogInterface.dismiss();

			}
		});

		AlertDialog ad = b.create();
		ad.show();
	}

}
