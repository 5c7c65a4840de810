package com.cyvera.corelib.security.fido;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

/**
 * Finance App의 데이터 전송 Service
 */
public class KFTCOutcomingService implements KFTCConst {

    private static Context mContext; //사용자 context
    private static LinkCallback mCallBack;
    private static Bundle mBundle; // 사용자가 input한 bundle

    /**
     * LNK 프로그램의 Service name
     */
    private static String myServiceName = "org.kftc.finance.library.service";
    /**
     * LNK 프로그램의 package name
     */
    private static String myPackageName;

    private static Messenger outboundMessenger; // Messenger

    /**
     * Service를 초기화한다.
     *
     * @param context   사용자 app의 context
     * @param info      사용자의 input Data
     * @param mCallBack LNK로 부터 출금 데이터를 받았을때의 Callback interface
     * @throws KFTCException 초기화 Error 발생 시
     */
    public static synchronized void sendData(Context context, Bundle info, LinkCallback mCallBack) throws KFTCException {
        // input이 null인 경우에 대한 Exception Handling
        if (context == null || info == null) {
            throw new KFTCException("Input is null");
        }
        // 필수 입력값이 모두 들어왔는지 확인한다.
        KFTCCheckData.checkDataFilled(info);
        mContext = context;
        mBundle = info;

        // 사용자가 input한 Code 값을 참조하여 출금기관_패키지ID 값을 생성한다.
        mBundle.putString("DATA_KEY_DEPARTURE_PKG_ID", makeSecretPkgId(context, info.getInt(DATA_KEY_CODE)));
        Intent serviceIntent = new Intent("org.kftc.fido.finance.service");
        serviceIntent.setPackage(LINK_APP_PACKAGE);

        // 사용자가 input한 Callback 값을 설정한다.
        KFTCOutcomingService.mCallBack = mCallBack;

        /* Callback setting */
        if (KFTCOutcomingService.mCallBack != null)
            FidoIncomingService.setCallback(KFTCOutcomingService.mCallBack);

        mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private static String makeSecretPkgId(Context context, int code) throws KFTCException {

        /** 사용자의 App의 package name으로부터 128-bit secret key를 생성 */
        byte[] key = KFTCCrypto.makeSymKey(context.getPackageName().getBytes(), 16); // 비밀키로 사용할 app의 패키지id
        byte[] iv = {0x21, 0x2e, (byte) 0xf1, 0x04, 0x27, 0x33, (byte) 0xdf, (byte) 0x9b,
                0x21, 0x3a, (byte) 0xa0, 0x12, 0x3e, (byte) 0xac, (byte) 0xa4, 0x7f};

        byte[] random = KFTCCrypto.getRandom(10); // 10-byte random

        byte[] codeBigEndian = new byte[]{(byte) (code / 256), (byte) (code % 256)};

        byte[] data = new byte[random.length + codeBigEndian.length];
        System.arraycopy(random, 0, data, 0, random.length);
        System.arraycopy(codeBigEndian, 0, data, random.length, codeBigEndian.length);

        return KFTCCrypto.hexEncode(KFTCCrypto.aesEncrypt(key, iv, data)); // AES 암호화 결과
    }

    /**
     * LNK프로그램과 binding
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) { //LINK프로그램과 연결됬을때
            outboundMessenger = new Messenger(service); //시작한 Service에 바인딩 하고 Ibinder 객체가 넘어옴

            Message msg = Message.obtain();// 전달 메시지
            msg.setData(mBundle); // 전달할 번들 설정

            try {
                outboundMessenger.send(msg); //데이터를 서비스로 전송
                mContext.unbindService(serviceConnection); //언바인딩
            } catch (Exception e) {
                e.printStackTrace();
            }
            outboundMessenger = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) { //LINK 프로그램과 연결이 끊어졌을 때
        }
    };
}
