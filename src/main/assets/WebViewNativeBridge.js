(function () {
    if (window.dmlife || !window.webInterface) { return; }
    window.dmlife = {
        postMessage: function (data) { webInterface.onWebMessage(typeof data === 'string' ? data : JSON.stringify(data)); },
        showProductInstruction: function (tips) { webInterface.showProductInstruction(typeof tips === 'string' ? tips : JSON.stringify(tips)); },
        purchase: function (type) { webInterface.didTouchPurchaseButton(String(type)); },
        showExplaination: function (title, content) { webInterface.showExplaination(title, content); },
        onDestroy: function () { }
    };
})();
